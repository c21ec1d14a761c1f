// Stand-in for the Baidu navigation SDK: a route point.
package com.baidu.navisdk.adapter;

public class BNRoutePlanNode {
    public enum CoordinateType {
        BD09LL
    }

    final double longitude;
    final double latitude;
    final String name;

    /**
     * Drops description and coordinateType, which the SDK keeps.
     */
    public BNRoutePlanNode(double longitude, double latitude, String name, String description, CoordinateType coordinateType) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.name = name;
    }
}

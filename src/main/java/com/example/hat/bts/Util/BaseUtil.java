package com.example.hat.bts.Util;

public class BaseUtil {

    /**
     * The meter type code for the type word the export writes: 水表 0, 燃气表 1, 热量表 2; any
     * other word gives 0.
     */
    public static int meterType(String type) {
        if ("燃气表".equals(type)) {
            return 1;
        }
        if ("热量表".equals(type)) {
            return 2;
        }
        return 0;
    }
}

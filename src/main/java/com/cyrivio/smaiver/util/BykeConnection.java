/*
 * Supplies byke readings (power, battery level, light) as VehicleData objects, together with a
 * per-vehicle readiness check. In this code every instance call creates a new object without using
 * the context. The readings are fixed values, and readiness is true for any vehicle.
 */
package com.cyrivio.smaiver.util;

import android.content.Context;

import com.cyrivio.smaiver.core.api.dto.VehicleDto;

public class BykeConnection {



    /**
     * Returns a new connection on each call; the context is not stored.
     */
    public static BykeConnection instance(Context applicationContext) {
        return new BykeConnection();
    }

    /**
     * Returns a new object with light on, power 2 and battery level 70.
     */
    public VehicleData getVehicleData() {
        VehicleData v = new VehicleData();
        v.setLight(true);
        v.setPower(2);
        v.setBateryLevel(70);

        return v;
    }

    /**
     * Returns true for any vehicle, including null.
     */
    public boolean dataReadyForVehicle(VehicleDto vehicle){
        return true;
    }

    /**
     * Inner, non-static class, so each instance is tied to the BykeConnection that created it;
     * boxed fields stay null until set.
     */
    public class VehicleData{

        private Integer power;
        private Integer bateryLevel;
        private Boolean light;

        public Integer getPower() {
            return power;
        }

        public void setPower(Integer power) {
            this.power = power;
        }

        public Integer getBateryLevel() {
            return bateryLevel;
        }

        public void setBateryLevel(Integer bateryLevel) {
            this.bateryLevel = bateryLevel;
        }

        public Boolean getLight() {
            return light;
        }

        public void setLight(Boolean light) {
            this.light = light;
        }
    }
}

/*
 * A Serializable holder of the car's brand, serial and model as strings.
 */
package com.tallatro.maintenance.pojos;

import java.io.Serializable;

/**
 * The owner's car as kept with the user record.
 */
public class CarInfo implements Serializable {
    String carBrand;
    String carSerial;
    String carModel;
}

package com.galravik.obdtest;

final class SensorValue {
    final SensorInfo owner;
    double value;
    double minValue;
    double maxValue;

    /**
     * The constructor is package-private: SensorInfo creates the instances it owns.
     */
    SensorValue(SensorInfo _owner) {
        owner = _owner;
        // Both limits start at -1.0, while value starts at 0.0.
        minValue = -1.0;
        maxValue = -1.0;
    }
}

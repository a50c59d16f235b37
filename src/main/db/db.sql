-- db.sqlite: source of src/main/assets/db/db.sqlite (built by make_db.py).
-- Everything here is PLAIN TEXT. make_db.py then, for every row of `brands`:
--   * plaintext = SHA-1(brand name) (20 bytes; the first 8 are the table id),
--     blob = AES-128-CTR (no padding) of it (20 bytes) with key = SHA-1("obdtest-brand-key")[0:16],
--     IV = SHA-1("obdtest-brand-iv")[0:16] (MainActivity.aesKey / aesIv / digestAlgorithm / cipherTransform);
--   * creates t_<16 hex of the table id>(code TEXT PRIMARY KEY, text BLOB) and fills it from
--     dtc_source with the UTF-8 text encrypted the same way;
--   * drops dtc_source and VACUUMs, so no plain description is left in the file.
-- DatabaseInitTask reads `brands` (= MainActivity.brandTable) by position: 0 name, 1 blob, ORDER BY _id.
-- Every name except "Generic" must be a key (lower-cased) of DatabaseInitTask's logo map.
-- P0715 is deliberately absent everywhere (the test code without a description).

PRAGMA user_version = 6;

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE brands (name TEXT, blob BLOB, _id INTEGER);
INSERT INTO brands VALUES ('Generic',       NULL, 0);
INSERT INTO brands VALUES ('Audi',          NULL, 1);
INSERT INTO brands VALUES ('BMW',           NULL, 2);
INSERT INTO brands VALUES ('Ford',          NULL, 3);
INSERT INTO brands VALUES ('Honda',         NULL, 4);
INSERT INTO brands VALUES ('Mercedes Benz', NULL, 5);
INSERT INTO brands VALUES ('Nissan',        NULL, 6);
INSERT INTO brands VALUES ('Toyota',        NULL, 7);
INSERT INTO brands VALUES ('Volkswagen',    NULL, 8);

-- staging table, consumed and dropped by make_db.py
CREATE TABLE dtc_source (brand TEXT, code TEXT, text TEXT);

-- Generic (SAE J2012 / ISO 15031-6 powertrain codes)
INSERT INTO dtc_source VALUES ('Generic', 'P0101', 'Mass or Volume Air Flow Circuit Range/Performance Problem');
INSERT INTO dtc_source VALUES ('Generic', 'P0113', 'Intake Air Temperature Circuit High Input');
INSERT INTO dtc_source VALUES ('Generic', 'P0118', 'Engine Coolant Temperature Circuit High Input');
INSERT INTO dtc_source VALUES ('Generic', 'P0128', 'Coolant Thermostat (Coolant Temperature Below Thermostat Regulating Temperature)');
INSERT INTO dtc_source VALUES ('Generic', 'P0130', 'O2 Sensor Circuit Malfunction Bank 1 Sensor 1');
INSERT INTO dtc_source VALUES ('Generic', 'P0133', 'O2 Sensor Circuit Slow Response Bank 1 Sensor 1');
INSERT INTO dtc_source VALUES ('Generic', 'P0135', 'O2 Sensor Heater Circuit Malfunction Bank 1 Sensor 1');
INSERT INTO dtc_source VALUES ('Generic', 'P0171', 'System Too Lean Bank 1');
INSERT INTO dtc_source VALUES ('Generic', 'P0172', 'System Too Rich Bank 1');
INSERT INTO dtc_source VALUES ('Generic', 'P0174', 'System Too Lean Bank 2');
INSERT INTO dtc_source VALUES ('Generic', 'P0300', 'Random/Multiple Cylinder Misfire Detected');
INSERT INTO dtc_source VALUES ('Generic', 'P0301', 'Cylinder 1 Misfire Detected');
INSERT INTO dtc_source VALUES ('Generic', 'P0302', 'Cylinder 2 Misfire Detected');
INSERT INTO dtc_source VALUES ('Generic', 'P0325', 'Knock Sensor 1 Circuit Malfunction (Bank 1 or Single Sensor)');
INSERT INTO dtc_source VALUES ('Generic', 'P0340', 'Camshaft Position Sensor Circuit Malfunction');
INSERT INTO dtc_source VALUES ('Generic', 'P0401', 'Exhaust Gas Recirculation Flow Insufficient Detected');
INSERT INTO dtc_source VALUES ('Generic', 'P0420', 'Catalyst System Efficiency Below Threshold Bank 1');
INSERT INTO dtc_source VALUES ('Generic', 'P0430', 'Catalyst System Efficiency Below Threshold Bank 2');
INSERT INTO dtc_source VALUES ('Generic', 'P0442', 'Evaporative Emission Control System Leak Detected (Small Leak)');
INSERT INTO dtc_source VALUES ('Generic', 'P0455', 'Evaporative Emission Control System Leak Detected (Gross Leak)');
INSERT INTO dtc_source VALUES ('Generic', 'P0500', 'Vehicle Speed Sensor Malfunction');
INSERT INTO dtc_source VALUES ('Generic', 'P0505', 'Idle Control System Malfunction');

-- manufacturer codes
INSERT INTO dtc_source VALUES ('Audi', 'P1128', 'Long Term Fuel Trim Multiplicative, Bank 1: System Too Lean');
INSERT INTO dtc_source VALUES ('Audi', 'P1545', 'Throttle Position Control Malfunction');
INSERT INTO dtc_source VALUES ('Audi', 'P1602', 'Power Supply (B+) Terminal 30: Low Voltage');
INSERT INTO dtc_source VALUES ('BMW', 'P1188', 'Fuel Control Bank 1: Mixture Adaptation Limit Reached');
INSERT INTO dtc_source VALUES ('BMW', 'P1397', 'Exhaust Camshaft Position Sensor Signal Implausible');
INSERT INTO dtc_source VALUES ('BMW', 'P1423', 'Secondary Air Injection System Flow Too Low Bank 1');
INSERT INTO dtc_source VALUES ('Ford', 'P1000', 'OBD-II Monitor Testing Not Complete');
INSERT INTO dtc_source VALUES ('Ford', 'P1131', 'Lack of Upstream Heated O2 Sensor Switch, Sensor Indicates Lean Bank 1');
INSERT INTO dtc_source VALUES ('Ford', 'P1450', 'Unable to Bleed Up Fuel Tank Vacuum');
INSERT INTO dtc_source VALUES ('Honda', 'P1259', 'VTEC System Malfunction');
INSERT INTO dtc_source VALUES ('Honda', 'P1456', 'Evaporative Emission Control System Leak (Fuel Tank Side)');
INSERT INTO dtc_source VALUES ('Honda', 'P1457', 'Evaporative Emission Control System Leak (Canister Side)');
INSERT INTO dtc_source VALUES ('Mercedes Benz', 'P1570', 'Engine Start Disabled by Immobilizer');
INSERT INTO dtc_source VALUES ('Mercedes Benz', 'P1580', 'Electronic Throttle Actuator Malfunction');
INSERT INTO dtc_source VALUES ('Nissan', 'P1148', 'Closed Loop Fuel Control Function Bank 1');
INSERT INTO dtc_source VALUES ('Nissan', 'P1320', 'Ignition Signal Primary Circuit Malfunction');
INSERT INTO dtc_source VALUES ('Nissan', 'P1610', 'Immobilizer (NATS) Lock Mode Detected');
INSERT INTO dtc_source VALUES ('Toyota', 'P0420', 'Catalyst System Efficiency Below Threshold Bank 1 (Toyota: the rear heated O2 sensor follows the front air-fuel ratio sensor too closely; the three-way catalyst stores too little oxygen)');
INSERT INTO dtc_source VALUES ('Toyota', 'P1135', 'Air-Fuel Ratio Sensor Heater Circuit Malfunction Bank 1 Sensor 1');
INSERT INTO dtc_source VALUES ('Toyota', 'P1349', 'Variable Valve Timing System Malfunction Bank 1');
INSERT INTO dtc_source VALUES ('Volkswagen', 'P1136', 'Long Term Fuel Trim Additive, Bank 1: System Too Lean');
INSERT INTO dtc_source VALUES ('Volkswagen', 'P1296', 'Cooling System Malfunction');
INSERT INTO dtc_source VALUES ('Volkswagen', 'P1626', 'Data Bus Drive: Missing Message from Transmission Control Module');

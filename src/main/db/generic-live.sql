-- generic-live.db: source of src/main/assets/db/generic-live.db (built by make_db.py).
-- Tables: live (PID formula blobs), strings (name/unit dictionary for MainActivity.lookupString),
-- conversion (unit conversions: shown = value * scale + offset), and the user's tables
-- convert / chart / gauge (empty here; the app writes them).
-- Dictionary ids: names are ODD (even name ids get masked text in the free mode),
-- 1001.. mode 01, 1201..1219 mode 05 TIDs 01..0A; 1222/1444/1464 are SensorInfo's derived values;
-- units are 2001.. and the derived values' 1224/1225, 1446/1447, 1466/1467.

PRAGMA user_version = 1;   -- must equal MainActivity.dbVersion

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE live (_id INTEGER PRIMARY KEY, _eit BLOB);
CREATE TABLE strings (_id INTEGER PRIMARY KEY, text TEXT);
CREATE TABLE conversion (_from INTEGER, _to INTEGER, scale REAL, offset REAL, PRIMARY KEY (_from, _to));
CREATE TABLE convert (_id INTEGER PRIMARY KEY, unit INTEGER);  -- ConvertInserter: (name id, chosen unit id)
CREATE TABLE chart (_dbi INTEGER, ids TEXT);                    -- DisplayFragment: (dbId, 'a,b,c')
CREATE TABLE gauge (_dbi INTEGER, ids TEXT);

------------------------------------------------------------------------------------------------
-- strings
------------------------------------------------------------------------------------------------
-- names, mode 01
INSERT INTO strings VALUES (1001, 'Malfunction indicator lamp (MIL)');         -- PID 01, record 1
INSERT INTO strings VALUES (1003, 'Confirmed emission-related DTCs');          -- PID 01, record 2
INSERT INTO strings VALUES (1101, 'Calculated engine load');                   -- PID 04
INSERT INTO strings VALUES (1103, 'Engine coolant temperature');               -- PID 05
INSERT INTO strings VALUES (1105, 'Engine speed');                             -- PID 0C
INSERT INTO strings VALUES (1107, 'Vehicle speed');                            -- PID 0D
INSERT INTO strings VALUES (1109, 'Intake air temperature');                   -- PID 0F
INSERT INTO strings VALUES (1111, 'MAF air flow rate');                        -- PID 10
INSERT INTO strings VALUES (1113, 'Absolute throttle position');               -- PID 11
INSERT INTO strings VALUES (1115, 'Oxygen sensors present');                   -- PID 13
INSERT INTO strings VALUES (1117, 'Run time since engine start');              -- PID 1F
INSERT INTO strings VALUES (1119, 'Distance traveled with MIL on');            -- PID 21
INSERT INTO strings VALUES (1121, 'Distance traveled since codes cleared');    -- PID 31
-- names, mode 05 (oxygen sensor test results, TID 01..0A)
INSERT INTO strings VALUES (1201, 'Rich to lean sensor threshold voltage');
INSERT INTO strings VALUES (1203, 'Lean to rich sensor threshold voltage');
INSERT INTO strings VALUES (1205, 'Low sensor voltage for switch time calculation');
INSERT INTO strings VALUES (1207, 'High sensor voltage for switch time calculation');
INSERT INTO strings VALUES (1209, 'Rich to lean sensor switch time');
INSERT INTO strings VALUES (1211, 'Lean to rich sensor switch time');
INSERT INTO strings VALUES (1213, 'Minimum sensor voltage for test cycle');
INSERT INTO strings VALUES (1215, 'Maximum sensor voltage for test cycle');
INSERT INTO strings VALUES (1217, 'Time between sensor transitions');
INSERT INTO strings VALUES (1219, 'Sensor period');
-- derived values (SensorInfo, spark ignition only; fuel density 720 g/L, AFR 14.7)
INSERT INTO strings VALUES (1222, 'Fuel economy');      -- 2.9399 * speed / MAF
INSERT INTO strings VALUES (1224, 'km/L');
INSERT INTO strings VALUES (1225, 'mpg');
INSERT INTO strings VALUES (1444, 'Fuel flow rate');    -- 60 * MAF / 720 (per minute)
INSERT INTO strings VALUES (1446, 'L/min');
INSERT INTO strings VALUES (1447, 'gal/min');
INSERT INTO strings VALUES (1464, 'Fuel used');         -- running sum of dt[s] * MAF / 720
INSERT INTO strings VALUES (1466, 'L');
INSERT INTO strings VALUES (1467, 'gal');
-- units
INSERT INTO strings VALUES (2001, '%');
INSERT INTO strings VALUES (2002, '°C');
INSERT INTO strings VALUES (2003, 'rpm');
INSERT INTO strings VALUES (2004, 'km/h');
INSERT INTO strings VALUES (2005, 'g/s');
INSERT INTO strings VALUES (2006, 's');
INSERT INTO strings VALUES (2007, 'count');
INSERT INTO strings VALUES (2008, 'V');
INSERT INTO strings VALUES (2009, 'km');
INSERT INTO strings VALUES (2010, 'mi');
INSERT INTO strings VALUES (2011, '°F');
INSERT INTO strings VALUES (2012, 'mph');
INSERT INTO strings VALUES (2013, 'lb/min');

------------------------------------------------------------------------------------------------
-- conversion: MainActivity.loadConversion(from, to) -> shown = value * scale + offset.
-- Forward rows serve the F7 alternatives; reverse rows and identity rows (picking the native
-- unit again stores it as the selection) are included so every pair the picker can ask for exists.
------------------------------------------------------------------------------------------------
INSERT INTO conversion VALUES (2002, 2011, 1.8, 32.0);                 -- °C -> °F
INSERT INTO conversion VALUES (2011, 2002, 0.5555555555555556, -17.77777777777778);
INSERT INTO conversion VALUES (2004, 2012, 0.621371192237334, 0.0);    -- km/h -> mph
INSERT INTO conversion VALUES (2012, 2004, 1.609344, 0.0);
INSERT INTO conversion VALUES (2005, 2013, 0.13227735731092655, 0.0);   -- g/s -> lb/min (60 / 453.59237)
INSERT INTO conversion VALUES (2013, 2005, 7.559872833333333, 0.0);
INSERT INTO conversion VALUES (2009, 2010, 0.621371192237334, 0.0);    -- km -> mi
INSERT INTO conversion VALUES (2010, 2009, 1.609344, 0.0);
INSERT INTO conversion VALUES (1224, 1225, 2.352145833333333, 0.0);    -- km/L -> mpg (US)
INSERT INTO conversion VALUES (1225, 1224, 0.425143707430272, 0.0);
INSERT INTO conversion VALUES (1446, 1447, 0.26417205235814845, 0.0);   -- L/min -> gal/min (US)
INSERT INTO conversion VALUES (1447, 1446, 3.785411784, 0.0);
INSERT INTO conversion VALUES (1466, 1467, 0.26417205235814845, 0.0);   -- L -> gal (US)
INSERT INTO conversion VALUES (1467, 1466, 3.785411784, 0.0);
INSERT INTO conversion SELECT u, u, 1.0, 0.0 FROM (SELECT _from AS u FROM conversion UNION SELECT _to FROM conversion);

------------------------------------------------------------------------------------------------
-- live: one row per mode 01 PID (_id = PID) and per mode 05 TID (_id = 327680 + TID).
-- Blob: count:u8, then per record F1 n item*n; items F2/F3/F5/F6 len:u16BE node, F4 unit:u32BE,
-- F7 n:u8 unit:u32BE*n (alternative units for the picker). Formula nodes are prefix:
-- 88 mul, 89 sub, 8A div, 90 bit?t:f, 92 p n = unsigned BE read of n bytes at p (p, n are
-- 01 xx INT8), 93 p n = n bits from bit p, 98 k v = dataTable[k] = v, 04/05/06 FLOAT constants
-- (int8 / int16 LE / float32 LE), 09 = dictionary id (int32 LE). Memory[0] = A.
------------------------------------------------------------------------------------------------
-- _id 1 (0x01): monitor status: MIL and DTC count
-- 02   2 record(s)
--   F1 04   group of 4 items
--     F2 0007  formula: bit 7 of A ? 1.0 : 0.0  (90 p=INT 7, 04 01, 04 00)   90 01 07 04 01 04 00
--     F3 0005  name: 09 LONG 1001 (LE)   09 E9 03 00 00
--     F5 0002  min FLOAT 0   04 00
--     F6 0002  max FLOAT 1   04 01
--   F1 05   group of 5 items
--     F2 0008  formula: (bits 0-6 of A) * 1.0  (88 [93 INT 0, INT 7] FLOAT 1)   88 93 01 00 01 07 04 01
--     F3 0005  name: 09 LONG 1003 (LE)   09 EB 03 00 00
--     F4        units 2007 (BE)
--     F5 0002  min FLOAT 0   04 00
--     F6 0002  max FLOAT 127   04 7F
INSERT INTO live VALUES (1, X'02F104F2000790010704010400F3000509E9030000F500020400F600020401F105F200088893010001070401F3000509EB030000F4000007D7F500020400F60002047F');

-- _id 4 (0x04): calculated engine load, A*100/255 %
-- 01   1 record(s)
--   F1 05   group of 5 items
--     F2 000C  formula: A*100.0/255.0  (8A [88 [92 0,1] 100.0] 255.0)   8A 88 92 01 00 01 01 04 64 05 FF 00
--     F3 0005  name: 09 LONG 1101 (LE)   09 4D 04 00 00
--     F4        units 2001 (BE)
--     F5 0002  min FLOAT 0   04 00
--     F6 0002  max FLOAT 100   04 64
INSERT INTO live VALUES (4, X'01F105F2000C8A889201000101046405FF00F30005094D040000F4000007D1F500020400F600020464');

-- _id 5 (0x05): engine coolant temperature, A-40 degC
-- 01   1 record(s)
--   F1 06   group of 6 items
--     F2 0008  formula: A - 40.0  (89 [92 0,1] 40.0)   89 92 01 00 01 01 04 28
--     F3 0005  name: 09 LONG 1103 (LE)   09 4F 04 00 00
--     F4        units 2002 (BE)
--     F5 0002  min FLOAT -40   04 D8
--     F6 0003  max FLOAT 215   05 D7 00
--     F7 01    extra units 2011 (BE)
INSERT INTO live VALUES (5, X'01F106F200088992010001010428F30005094F040000F4000007D2F5000204D8F6000305D700F701000007DB');

-- _id 12 (0x0C): engine speed, (256A+B)/4 rpm
-- 01   1 record(s)
--   F1 05   group of 5 items
--     F2 0008  formula: (256A+B)/4.0  (8A [92 0,2] 4.0)   8A 92 01 00 01 02 04 04
--     F3 0005  name: 09 LONG 1105 (LE)   09 51 04 00 00
--     F4        units 2003 (BE)
--     F5 0002  min FLOAT 0   04 00
--     F6 0005  max FLOAT 16383.75   06 00 FF 7F 46
INSERT INTO live VALUES (12, X'01F105F200088A92010001020404F300050951040000F4000007D3F500020400F600050600FF7F46');

-- _id 13 (0x0D): vehicle speed, A km/h
-- 01   1 record(s)
--   F1 06   group of 6 items
--     F2 0008  formula: A * 1.0  (88 [92 0,1] 1.0)   88 92 01 00 01 01 04 01
--     F3 0005  name: 09 LONG 1107 (LE)   09 53 04 00 00
--     F4        units 2004 (BE)
--     F5 0002  min FLOAT 0   04 00
--     F6 0003  max FLOAT 255   05 FF 00
--     F7 01    extra units 2012 (BE)
INSERT INTO live VALUES (13, X'01F106F200088892010001010401F300050953040000F4000007D4F500020400F6000305FF00F701000007DC');

-- _id 15 (0x0F): intake air temperature, A-40 degC
-- 01   1 record(s)
--   F1 06   group of 6 items
--     F2 0008  formula: A - 40.0  (89 [92 0,1] 40.0)   89 92 01 00 01 01 04 28
--     F3 0005  name: 09 LONG 1109 (LE)   09 55 04 00 00
--     F4        units 2002 (BE)
--     F5 0002  min FLOAT -40   04 D8
--     F6 0003  max FLOAT 215   05 D7 00
--     F7 01    extra units 2011 (BE)
INSERT INTO live VALUES (15, X'01F106F200088992010001010428F300050955040000F4000007D2F5000204D8F6000305D700F701000007DB');

-- _id 16 (0x10): MAF air flow rate, (256A+B)/100 g/s
-- 01   1 record(s)
--   F1 06   group of 6 items
--     F2 0008  formula: (256A+B)/100.0  (8A [92 0,2] 100.0)   8A 92 01 00 01 02 04 64
--     F3 0005  name: 09 LONG 1111 (LE)   09 57 04 00 00
--     F4        units 2005 (BE)
--     F5 0002  min FLOAT 0   04 00
--     F6 0005  max FLOAT 655.349976   06 66 D6 23 44
--     F7 01    extra units 2013 (BE)
INSERT INTO live VALUES (16, X'01F106F200088A92010001020464F300050957040000F4000007D5F500020400F600050666D62344F701000007DD');

-- _id 17 (0x11): absolute throttle position, A*100/255 %
-- 01   1 record(s)
--   F1 05   group of 5 items
--     F2 000C  formula: A*100.0/255.0  (8A [88 [92 0,1] 100.0] 255.0)   8A 88 92 01 00 01 01 04 64 05 FF 00
--     F3 0005  name: 09 LONG 1113 (LE)   09 59 04 00 00
--     F4        units 2001 (BE)
--     F5 0002  min FLOAT 0   04 00
--     F6 0002  max FLOAT 100   04 64
INSERT INTO live VALUES (17, X'01F105F2000C8A889201000101046405FF00F300050959040000F4000007D1F500020400F600020464');

-- _id 19 (0x13): oxygen sensors present; stores A under MainActivity.pid13Id
-- 01   1 record(s)
--   F1 04   group of 4 items
--     F2 000E  formula: set(dataTable[INT32 0x13131313 = pid13Id], A) * 1.0  (88 [98 [03 13131313] [92 0,1]] 1.0)   88 98 03 13 13 13 13 92 01 00 01 01 04 01
--     F3 0005  name: 09 LONG 1115 (LE)   09 5B 04 00 00
--     F5 0002  min FLOAT 0   04 00
--     F6 0003  max FLOAT 255   05 FF 00
INSERT INTO live VALUES (19, X'01F104F2000E8898031313131392010001010401F30005095B040000F500020400F6000305FF00');

-- _id 31 (0x1F): run time since engine start, 256A+B s
-- 01   1 record(s)
--   F1 05   group of 5 items
--     F2 0008  formula: (256A+B) * 1.0  (88 [92 0,2] 1.0)   88 92 01 00 01 02 04 01
--     F3 0005  name: 09 LONG 1117 (LE)   09 5D 04 00 00
--     F4        units 2006 (BE)
--     F5 0002  min FLOAT 0   04 00
--     F6 0005  max FLOAT 65535.0   06 00 FF 7F 47
INSERT INTO live VALUES (31, X'01F105F200088892010001020401F30005095D040000F4000007D6F500020400F600050600FF7F47');

-- _id 33 (0x21): distance traveled with MIL on, 256A+B km
-- 01   1 record(s)
--   F1 06   group of 6 items
--     F2 0008  formula: (256A+B) * 1.0  (88 [92 0,2] 1.0)   88 92 01 00 01 02 04 01
--     F3 0005  name: 09 LONG 1119 (LE)   09 5F 04 00 00
--     F4        units 2009 (BE)
--     F5 0002  min FLOAT 0   04 00
--     F6 0005  max FLOAT 65535.0   06 00 FF 7F 47
--     F7 01    extra units 2010 (BE)
INSERT INTO live VALUES (33, X'01F106F200088892010001020401F30005095F040000F4000007D9F500020400F600050600FF7F47F701000007DA');

-- _id 49 (0x31): distance traveled since codes cleared, 256A+B km
-- 01   1 record(s)
--   F1 06   group of 6 items
--     F2 0008  formula: (256A+B) * 1.0  (88 [92 0,2] 1.0)   88 92 01 00 01 02 04 01
--     F3 0005  name: 09 LONG 1121 (LE)   09 61 04 00 00
--     F4        units 2009 (BE)
--     F5 0002  min FLOAT 0   04 00
--     F6 0005  max FLOAT 65535.0   06 00 FF 7F 47
--     F7 01    extra units 2010 (BE)
INSERT INTO live VALUES (49, X'01F106F200088892010001020401F300050961040000F4000007D9F500020400F600050600FF7F47F701000007DA');

-- _id 327681 (0x50001 = 327680+TID 01): mode 05 TID 01 rich to lean sensor threshold voltage, A*0.005 V
-- 01   1 record(s)
--   F1 05   group of 5 items
--     F2 000B  formula: A * 0.005  (88 [92 0,1] FLOAT 0.005)   88 92 01 00 01 01 06 0A D7 A3 3B
--     F3 0005  name: 09 LONG 1201 (LE)   09 B1 04 00 00
--     F4        units 2008 (BE)
--     F5 0002  min FLOAT 0   04 00
--     F6 0005  max FLOAT 1.275   06 33 33 A3 3F
INSERT INTO live VALUES (327681, X'01F105F2000B889201000101060AD7A33BF3000509B1040000F4000007D8F500020400F60005063333A33F');

-- _id 327682 (0x50002 = 327680+TID 02): mode 05 TID 02 lean to rich sensor threshold voltage, A*0.005 V
-- 01   1 record(s)
--   F1 05   group of 5 items
--     F2 000B  formula: A * 0.005  (88 [92 0,1] FLOAT 0.005)   88 92 01 00 01 01 06 0A D7 A3 3B
--     F3 0005  name: 09 LONG 1203 (LE)   09 B3 04 00 00
--     F4        units 2008 (BE)
--     F5 0002  min FLOAT 0   04 00
--     F6 0005  max FLOAT 1.275   06 33 33 A3 3F
INSERT INTO live VALUES (327682, X'01F105F2000B889201000101060AD7A33BF3000509B3040000F4000007D8F500020400F60005063333A33F');

-- _id 327683 (0x50003 = 327680+TID 03): mode 05 TID 03 low sensor voltage for switch time calculation, A*0.005 V
-- 01   1 record(s)
--   F1 05   group of 5 items
--     F2 000B  formula: A * 0.005  (88 [92 0,1] FLOAT 0.005)   88 92 01 00 01 01 06 0A D7 A3 3B
--     F3 0005  name: 09 LONG 1205 (LE)   09 B5 04 00 00
--     F4        units 2008 (BE)
--     F5 0002  min FLOAT 0   04 00
--     F6 0005  max FLOAT 1.275   06 33 33 A3 3F
INSERT INTO live VALUES (327683, X'01F105F2000B889201000101060AD7A33BF3000509B5040000F4000007D8F500020400F60005063333A33F');

-- _id 327684 (0x50004 = 327680+TID 04): mode 05 TID 04 high sensor voltage for switch time calculation, A*0.005 V
-- 01   1 record(s)
--   F1 05   group of 5 items
--     F2 000B  formula: A * 0.005  (88 [92 0,1] FLOAT 0.005)   88 92 01 00 01 01 06 0A D7 A3 3B
--     F3 0005  name: 09 LONG 1207 (LE)   09 B7 04 00 00
--     F4        units 2008 (BE)
--     F5 0002  min FLOAT 0   04 00
--     F6 0005  max FLOAT 1.275   06 33 33 A3 3F
INSERT INTO live VALUES (327684, X'01F105F2000B889201000101060AD7A33BF3000509B7040000F4000007D8F500020400F60005063333A33F');

-- _id 327685 (0x50005 = 327680+TID 05): mode 05 TID 05 rich to lean sensor switch time, A*0.004 s
-- 01   1 record(s)
--   F1 05   group of 5 items
--     F2 000B  formula: A * 0.004  (88 [92 0,1] FLOAT 0.004)   88 92 01 00 01 01 06 6F 12 83 3B
--     F3 0005  name: 09 LONG 1209 (LE)   09 B9 04 00 00
--     F4        units 2006 (BE)
--     F5 0002  min FLOAT 0   04 00
--     F6 0005  max FLOAT 1.02   06 5C 8F 82 3F
INSERT INTO live VALUES (327685, X'01F105F2000B889201000101066F12833BF3000509B9040000F4000007D6F500020400F60005065C8F823F');

-- _id 327686 (0x50006 = 327680+TID 06): mode 05 TID 06 lean to rich sensor switch time, A*0.004 s
-- 01   1 record(s)
--   F1 05   group of 5 items
--     F2 000B  formula: A * 0.004  (88 [92 0,1] FLOAT 0.004)   88 92 01 00 01 01 06 6F 12 83 3B
--     F3 0005  name: 09 LONG 1211 (LE)   09 BB 04 00 00
--     F4        units 2006 (BE)
--     F5 0002  min FLOAT 0   04 00
--     F6 0005  max FLOAT 1.02   06 5C 8F 82 3F
INSERT INTO live VALUES (327686, X'01F105F2000B889201000101066F12833BF3000509BB040000F4000007D6F500020400F60005065C8F823F');

-- _id 327687 (0x50007 = 327680+TID 07): mode 05 TID 07 minimum sensor voltage for test cycle, A*0.005 V
-- 01   1 record(s)
--   F1 05   group of 5 items
--     F2 000B  formula: A * 0.005  (88 [92 0,1] FLOAT 0.005)   88 92 01 00 01 01 06 0A D7 A3 3B
--     F3 0005  name: 09 LONG 1213 (LE)   09 BD 04 00 00
--     F4        units 2008 (BE)
--     F5 0002  min FLOAT 0   04 00
--     F6 0005  max FLOAT 1.275   06 33 33 A3 3F
INSERT INTO live VALUES (327687, X'01F105F2000B889201000101060AD7A33BF3000509BD040000F4000007D8F500020400F60005063333A33F');

-- _id 327688 (0x50008 = 327680+TID 08): mode 05 TID 08 maximum sensor voltage for test cycle, A*0.005 V
-- 01   1 record(s)
--   F1 05   group of 5 items
--     F2 000B  formula: A * 0.005  (88 [92 0,1] FLOAT 0.005)   88 92 01 00 01 01 06 0A D7 A3 3B
--     F3 0005  name: 09 LONG 1215 (LE)   09 BF 04 00 00
--     F4        units 2008 (BE)
--     F5 0002  min FLOAT 0   04 00
--     F6 0005  max FLOAT 1.275   06 33 33 A3 3F
INSERT INTO live VALUES (327688, X'01F105F2000B889201000101060AD7A33BF3000509BF040000F4000007D8F500020400F60005063333A33F');

-- _id 327689 (0x50009 = 327680+TID 09): mode 05 TID 09 time between sensor transitions, A*0.04 s
-- 01   1 record(s)
--   F1 05   group of 5 items
--     F2 000B  formula: A * 0.04  (88 [92 0,1] FLOAT 0.04)   88 92 01 00 01 01 06 0A D7 23 3D
--     F3 0005  name: 09 LONG 1217 (LE)   09 C1 04 00 00
--     F4        units 2006 (BE)
--     F5 0002  min FLOAT 0   04 00
--     F6 0005  max FLOAT 10.2   06 33 33 23 41
INSERT INTO live VALUES (327689, X'01F105F2000B889201000101060AD7233DF3000509C1040000F4000007D6F500020400F600050633332341');

-- _id 327690 (0x5000A = 327680+TID 0A): mode 05 TID 0A sensor period, A*0.04 s
-- 01   1 record(s)
--   F1 05   group of 5 items
--     F2 000B  formula: A * 0.04  (88 [92 0,1] FLOAT 0.04)   88 92 01 00 01 01 06 0A D7 23 3D
--     F3 0005  name: 09 LONG 1219 (LE)   09 C3 04 00 00
--     F4        units 2006 (BE)
--     F5 0002  min FLOAT 0   04 00
--     F6 0005  max FLOAT 10.2   06 33 33 23 41
INSERT INTO live VALUES (327690, X'01F105F2000B889201000101060AD7233DF3000509C3040000F4000007D6F500020400F600050633332341');


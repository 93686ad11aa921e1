-- ERG data: units, materials and their search list, guide pages and sentences, guide distances,
-- TIIPAD (Table 1/2) and Table 3 distances, BLEVE and IED tables. Sample values only.
-- A row's unit system is the one of its first unit (units.units_system_id; 1 Imperial, 2 Metric).

-- factor: the unit's size in the base unit of its quantity (m, kg, m3, s, m3/s)
CREATE TABLE units (units_id INTEGER PRIMARY KEY, units_system_id INTEGER, quantity TEXT NOT NULL, factor REAL NOT NULL);
CREATE TABLE units_locale (units_id INTEGER NOT NULL, locale_id INTEGER NOT NULL, name TEXT NOT NULL, abbreviation TEXT NOT NULL);
INSERT INTO units VALUES (1, 2, 'length', 1), (2, 1, 'length', 0.3048), (3, NULL, 'concentration', 1),
    (4, 2, 'length', 1000), (5, 1, 'length', 1609.344), (6, 2, 'mass', 1), (7, 1, 'mass', 0.45359237),
    (8, 2, 'volume', 0.001), (9, 1, 'volume', 0.003785411784), (10, NULL, 'time', 60),
    (11, 2, 'flow', 0.0000166666667), (12, 1, 'flow', 0.0000630901964);
INSERT INTO units_locale VALUES (1, 1, 'meters', 'm'), (2, 1, 'feet', 'ft'), (3, 1, 'parts per million', 'ppm'),
    (4, 1, 'kilometers', 'km'), (5, 1, 'miles', 'mi'), (6, 1, 'kilograms', 'kg'), (7, 1, 'pounds', 'lb'),
    (8, 1, 'liters', 'L'), (9, 1, 'gallons', 'gal'), (10, 1, 'minutes', 'min'), (11, 1, 'liters per minute', 'L/min'),
    (12, 1, 'gallons per minute', 'gal/min'), (1, 3, 'mètres', 'm'), (4, 3, 'kilomètres', 'km');

CREATE TABLE erg_material (erg_material_id INTEGER PRIMARY KEY, locale_id INTEGER NOT NULL, name TEXT NOT NULL,
    guide_number INTEGER NOT NULL, may_polymerize INTEGER NOT NULL DEFAULT 0, formula TEXT, un_number INTEGER,
    is_water_reactive INTEGER NOT NULL DEFAULT 0, is_tih INTEGER NOT NULL DEFAULT 0, is_chem_weapon INTEGER NOT NULL DEFAULT 0);
INSERT INTO erg_material VALUES (1, 1, 'Chlorine', 124, 0, 'Cl2', 1017, 0, 1, 0),
    (2, 1, 'Ammonia, anhydrous', 125, 0, 'NH3', 1005, 0, 1, 0), (3, 1, 'Benzene', 130, 0, 'C6H6', 1114, 0, 0, 0),
    (4, 1, 'Sodium', 138, 0, 'Na', 1428, 1, 0, 0), (6, 1, 'Sarin (when used as a weapon)', 153, 0, 'C4H10FO2P', 2810, 0, 1, 1),
    (7, 1, 'Hydrogen, compressed', 115, 0, 'H2', 1049, 0, 0, 0), (8, 1, 'Ammonia solution', 154, 0, 'NH4OH', 2672, 0, 0, 0),
    (103, 3, 'Benzène', 130, 0, 'C6H6', 1114, 0, 0, 0);
-- a second material for the sample ammonia substance, so its map offers a choice of material
INSERT INTO substance_erg_material_key VALUES (2, 8);

-- one row per identifier (1 name, 2 UN number); search_identifier is the identifier in upper case
CREATE TABLE erg_sorted_material (erg_sorted_material_id INTEGER PRIMARY KEY, erg_material_id INTEGER NOT NULL,
    locale_id INTEGER NOT NULL, material_name TEXT NOT NULL, un_number INTEGER, guide_num INTEGER NOT NULL,
    may_polymerize INTEGER NOT NULL DEFAULT 0, identifier TEXT NOT NULL, material_identifier_type_id INTEGER NOT NULL,
    search_identifier TEXT NOT NULL, has_green_page_data INTEGER NOT NULL DEFAULT 0);
INSERT INTO erg_sorted_material (erg_material_id, locale_id, material_name, un_number, guide_num, identifier,
    material_identifier_type_id, search_identifier, has_green_page_data)
    SELECT erg_material_id, locale_id, name, un_number, guide_number, name, 1, upper(name), is_tih OR is_water_reactive
    FROM erg_material WHERE erg_material_id <> 7
    UNION ALL SELECT erg_material_id, locale_id, name, un_number, guide_number, un_number, 2, un_number, is_tih OR is_water_reactive
    FROM erg_material WHERE erg_material_id <> 7;

CREATE TABLE erg_guide_page (erg_guide_page_id INTEGER PRIMARY KEY, page INTEGER NOT NULL, locale_id INTEGER NOT NULL);
INSERT INTO erg_guide_page (page, locale_id) VALUES (124, 1), (125, 1), (130, 1), (138, 1), (153, 1), (154, 1);

-- code: 1 guide number, 2 material category, 3 section, 4 subsection, 5 text, 6 bullet
CREATE TABLE erg_sentence (erg_sentence_id INTEGER PRIMARY KEY, guide_number INTEGER NOT NULL,
    sentence_order INTEGER NOT NULL, code INTEGER NOT NULL, text TEXT NOT NULL, locale_id INTEGER NOT NULL);
CREATE TABLE erg_sample_page (guide_number INTEGER, category TEXT, hazard TEXT, fire TEXT);
INSERT INTO erg_sample_page VALUES
    (124, 'GASES - TOXIC AND/OR CORROSIVE - OXIDIZING', 'TOXIC; may be fatal if inhaled.', 'Keep away from fuels; the gas supports fire.'),
    (125, 'GASES - CORROSIVE', 'TOXIC; vapors are extremely irritating and corrosive.', 'Some gases burn but none ignite readily.'),
    (130, 'FLAMMABLE LIQUIDS (WATER-IMMISCIBLE / NOXIOUS)', 'May cause toxic effects if inhaled or absorbed through skin.', 'HIGHLY FLAMMABLE: easily ignited by heat, sparks or flames.'),
    (138, 'SUBSTANCES - WATER-REACTIVE (EMITTING FLAMMABLE GASES)', 'Contact with the material may cause burns.', 'Produces flammable gases on contact with water.'),
    (153, 'SUBSTANCES - TOXIC AND/OR CORROSIVE (COMBUSTIBLE)', 'TOXIC; inhalation or contact may cause severe injury.', 'Combustible material: may burn but does not ignite readily.'),
    (154, 'SUBSTANCES - TOXIC AND/OR CORROSIVE (NON-COMBUSTIBLE)', 'Contact may cause burns to skin and eyes.', 'Non-combustible; the substance itself does not burn.');
INSERT INTO erg_sentence (guide_number, sentence_order, code, text, locale_id)
    SELECT guide_number, 1, 1, 'GUIDE ' || guide_number, 1 FROM erg_sample_page
    UNION ALL SELECT guide_number, 2, 2, category, 1 FROM erg_sample_page
    UNION ALL SELECT guide_number, 3, 3, 'POTENTIAL HAZARDS', 1 FROM erg_sample_page
    UNION ALL SELECT guide_number, 4, 4, 'HEALTH', 1 FROM erg_sample_page
    UNION ALL SELECT guide_number, 5, 6, hazard, 1 FROM erg_sample_page
    UNION ALL SELECT guide_number, 6, 4, 'FIRE OR EXPLOSION', 1 FROM erg_sample_page
    UNION ALL SELECT guide_number, 7, 6, fire, 1 FROM erg_sample_page
    UNION ALL SELECT guide_number, 8, 3, 'PUBLIC SAFETY', 1 FROM erg_sample_page
    UNION ALL SELECT guide_number, 9, 6, 'CALL the emergency response telephone number on the shipping paper first.', 1 FROM erg_sample_page
    UNION ALL SELECT guide_number, 10, 6, 'Keep unauthorized personnel away; stay upwind.', 1 FROM erg_sample_page
    UNION ALL SELECT guide_number, 11, 4, 'EVACUATION', 1 FROM erg_sample_page
    UNION ALL SELECT guide_number, 12, 5, CASE WHEN guide_number IN (124, 125, 153) THEN 'Spill: see Table 1 for the highlighted materials.'
        ELSE 'Large spill: consider initial downwind evacuation for at least 300 meters (1000 feet).' END, 1 FROM erg_sample_page
    UNION ALL SELECT guide_number, 13, 5, 'Fire: if a tank, rail car or tank truck is involved in a fire, isolate it in all directions.', 1 FROM erg_sample_page
    UNION ALL SELECT guide_number, 14, 3, 'EMERGENCY RESPONSE', 1 FROM erg_sample_page
    UNION ALL SELECT guide_number, 15, 6, 'Move victims to fresh air; call emergency medical services.', 1 FROM erg_sample_page;
DROP TABLE erg_sample_page;

CREATE TABLE erg_guide_distance_sentence (erg_guide_distance_sentence_id INTEGER NOT NULL, text TEXT NOT NULL, locale_id INTEGER NOT NULL);
INSERT INTO erg_guide_distance_sentence VALUES
    (1, 'If a tank, rail car or tank truck is involved in a fire, ISOLATE for <localizedNumber><number><unit>m</unit><int>1600</int></number><number><unit>mi</unit><int>1</int></number></localizedNumber> in all directions.', 1),
    (2, 'If a tank, rail car or tank truck is involved in a fire, ISOLATE for <localizedNumber><number><unit>m</unit><int>800</int></number><number><unit>mi</unit><fraction><numerator>1</numerator><denominator>2</denominator></fraction></number></localizedNumber> in all directions.', 1);

CREATE TABLE erg_guide_distance (erg_guide_distance_id INTEGER PRIMARY KEY, guide_number INTEGER NOT NULL,
    primary_isolation_distance REAL NOT NULL, solid_isolation_distance REAL, isolation_units_id INTEGER NOT NULL,
    evacuation_distance REAL, evacuation_units_id INTEGER, evacuation_is_downwind INTEGER, evacuation_is_for_large_spill INTEGER,
    fire_isolation_distance REAL, fire_isolation_units_id INTEGER, fire_evacuation_distance REAL, fire_evacuation_units_id INTEGER,
    erg_guide_distance_sentence_id INTEGER);
INSERT INTO erg_guide_distance (guide_number, primary_isolation_distance, solid_isolation_distance, isolation_units_id,
    evacuation_distance, evacuation_units_id, evacuation_is_downwind, evacuation_is_for_large_spill,
    fire_isolation_distance, fire_isolation_units_id, fire_evacuation_distance, fire_evacuation_units_id, erg_guide_distance_sentence_id) VALUES
    (124, 100, NULL, 1, NULL, NULL, NULL, NULL, 1600, 1, NULL, NULL, 1), (124, 330, NULL, 2, NULL, NULL, NULL, NULL, 1, 5, NULL, NULL, 1),
    (125, 100, NULL, 1, NULL, NULL, NULL, NULL, 1600, 1, NULL, NULL, 1), (125, 330, NULL, 2, NULL, NULL, NULL, NULL, 1, 5, NULL, NULL, 1),
    (130, 50, NULL, 1, 300, 1, 1, 1, NULL, NULL, 800, 1, 2), (130, 150, NULL, 2, 1000, 2, 1, 1, NULL, NULL, 0.5, 5, 2),
    (138, 50, NULL, 1, NULL, NULL, NULL, NULL, 800, 1, NULL, NULL, 2), (138, 150, NULL, 2, NULL, NULL, NULL, NULL, 0.5, 5, NULL, NULL, 2),
    (153, 50, 25, 1, NULL, NULL, NULL, NULL, 800, 1, NULL, NULL, 2), (153, 150, 75, 2, NULL, NULL, NULL, NULL, 0.5, 5, NULL, NULL, 2),
    (154, 50, NULL, 1, NULL, NULL, NULL, NULL, 800, 1, NULL, NULL, 2), (154, 150, NULL, 2, NULL, NULL, NULL, NULL, 0.5, 5, NULL, NULL, 2);

-- Table 1 (TIIPAD): one row per unit system with the same id; isolation in m/ft, protection in km/mi
CREATE TABLE erg_tiipad_distance_note (erg_tiipad_distance_note_id INTEGER NOT NULL, locale_id INTEGER NOT NULL, text TEXT NOT NULL);
INSERT INTO erg_tiipad_distance_note VALUES (1, 1, 'when spilled in water');
CREATE TABLE erg_tiipad_distance (erg_tiipad_distance_id INTEGER NOT NULL, erg_material_id INTEGER NOT NULL,
    small_isolation REAL NOT NULL, small_protection_day REAL NOT NULL, small_protection_night REAL NOT NULL,
    large_isolation REAL, large_protection_day REAL, large_protection_day_suffix TEXT, large_protection_night REAL,
    large_protection_night_suffix TEXT, is_water_reactive INTEGER NOT NULL DEFAULT 0, isolation_units_id INTEGER NOT NULL,
    protection_units_id INTEGER NOT NULL, erg_tiipad_distance_note_id INTEGER);
INSERT INTO erg_tiipad_distance VALUES
    (1, 1, 60, 0.4, 1.6, NULL, NULL, NULL, NULL, NULL, 0, 1, 4, NULL), (1, 1, 200, 0.2, 1.0, NULL, NULL, NULL, NULL, NULL, 0, 2, 5, NULL),
    (2, 2, 30, 0.1, 0.2, NULL, NULL, NULL, NULL, NULL, 0, 1, 4, NULL), (2, 2, 100, 0.1, 0.1, NULL, NULL, NULL, NULL, NULL, 0, 2, 5, NULL),
    (3, 6, 60, 0.4, 1.1, 400, 2.1, NULL, 4.9, NULL, 0, 1, 4, NULL), (3, 6, 200, 0.3, 0.7, 1250, 1.3, NULL, 3.1, NULL, 0, 2, 5, NULL),
    (4, 4, 30, 0.1, 0.2, 100, 0.5, NULL, 11, '+', 1, 1, 4, 1), (4, 4, 100, 0.1, 0.2, 300, 0.3, NULL, 7, '+', 1, 2, 5, 1);
-- Table 2: gases a water-reactive material gives off
CREATE TABLE erg_toxic_gases_key (erg_material_id INTEGER NOT NULL, erg_tiipad_distance_id INTEGER NOT NULL);
INSERT INTO erg_toxic_gases_key VALUES (7, 4);

-- Table 3: large spills of chlorine and ammonia by container and wind speed
CREATE TABLE erg_table3_container_type (erg_table3_container_type_id INTEGER NOT NULL, container_type TEXT NOT NULL, locale_id INTEGER NOT NULL);
INSERT INTO erg_table3_container_type VALUES (1, 'Rail tank car', 1), (2, 'Highway tank truck or trailer', 1);
CREATE TABLE erg_table3_material_key (erg_material_id INTEGER NOT NULL, erg_table3_id INTEGER NOT NULL);
INSERT INTO erg_table3_material_key VALUES (1, 1), (1, 2), (2, 3), (2, 4);
CREATE TABLE erg_table3 (erg_table3_id INTEGER NOT NULL, erg_table3_container_type_id INTEGER NOT NULL,
    isolation_distance REAL NOT NULL, isolation_units_id INTEGER NOT NULL,
    day_low_wind REAL NOT NULL, day_low_wind_suffix TEXT, day_moderate_wind REAL NOT NULL, day_moderate_wind_suffix TEXT, day_high_wind REAL NOT NULL,
    night_low_wind REAL NOT NULL, night_low_wind_suffix TEXT, night_moderate_wind REAL NOT NULL, night_moderate_wind_suffix TEXT, night_high_wind REAL NOT NULL,
    protection_units_id INTEGER NOT NULL);
INSERT INTO erg_table3 VALUES
    (1, 1, 1000, 1, 10, NULL, 6.4, NULL, 5.1, 11, '+', 9.0, NULL, 6.7, 4), (1, 1, 3000, 2, 6.2, NULL, 4.0, NULL, 3.2, 7, '+', 5.6, NULL, 4.2, 5),
    (2, 2, 600, 1, 5.8, NULL, 3.4, NULL, 2.9, 6.9, NULL, 5.1, NULL, 4.0, 4), (2, 2, 2000, 2, 3.6, NULL, 2.1, NULL, 1.8, 4.3, NULL, 3.2, NULL, 2.5, 5),
    (3, 1, 300, 1, 1.7, NULL, 0.9, NULL, 0.7, 4.0, NULL, 1.4, NULL, 0.9, 4), (3, 1, 1000, 2, 1.1, NULL, 0.6, NULL, 0.4, 2.5, NULL, 0.9, NULL, 0.6, 5),
    (4, 2, 150, 1, 0.9, NULL, 0.5, NULL, 0.4, 2.0, NULL, 0.8, NULL, 0.6, 4), (4, 2, 500, 2, 0.6, NULL, 0.3, NULL, 0.3, 1.3, NULL, 0.5, NULL, 0.4, 5);

-- BLEVE (propane tanks); ids shared by the two unit systems
CREATE TABLE erg_bleve (erg_bleve_id INTEGER NOT NULL, capacity REAL NOT NULL, capacity_units_id INTEGER NOT NULL,
    diameter REAL NOT NULL, length REAL NOT NULL, distance_units_id INTEGER NOT NULL, propane_mass REAL NOT NULL,
    mass_units_id INTEGER NOT NULL, min_time_to_failure REAL NOT NULL, approx_time_to_empty REAL NOT NULL, time_units_id INTEGER NOT NULL,
    fireball_radius REAL NOT NULL, emergency_response_distance REAL NOT NULL, min_evacuation_distance REAL NOT NULL,
    preferred_evacuation_distance REAL NOT NULL, cooling_water_flow_rate REAL NOT NULL, flow_rate_units_id INTEGER NOT NULL);
INSERT INTO erg_bleve VALUES (1, 100, 9, 3, 5, 2, 400, 7, 4, 8, 10, 40, 300, 500, 1000, 60, 12),
    (1, 400, 8, 1, 1.5, 1, 180, 6, 4, 8, 10, 12, 90, 150, 300, 230, 11),
    (2, 500, 9, 3.3, 10, 2, 2000, 7, 5, 16, 10, 70, 600, 1000, 2000, 300, 12),
    (2, 1900, 8, 1, 3, 1, 900, 6, 5, 16, 10, 21, 180, 300, 600, 1140, 11);

-- IED stand-off distances; ids shared by the unit systems, threats named per locale
CREATE TABLE erg_ied_standoff_hiexp (erg_ied_standoff_hiexp_id INTEGER NOT NULL, explosives_capacity REAL NOT NULL,
    explosives_capacity_units_id INTEGER NOT NULL, mandatory_evac_dist REAL NOT NULL, shelter_in_place_zone_low REAL NOT NULL,
    shelter_in_place_zone_high REAL NOT NULL, preferred_evac_dist REAL NOT NULL, preferred_evac_dist_prefix TEXT,
    distance_units_id INTEGER NOT NULL, icon_resource_name TEXT NOT NULL);
CREATE TABLE erg_ied_standoff_hiexp_locale (erg_ied_standoff_hiexp_id INTEGER NOT NULL, locale_id INTEGER NOT NULL, threat_desc TEXT NOT NULL);
INSERT INTO erg_ied_standoff_hiexp VALUES (1, 5, 7, 70, 71, 1199, 1200, NULL, 2, 'ied_pipe_bomb'),
    (1, 2.3, 6, 21, 22, 365, 366, NULL, 1, 'ied_pipe_bomb'),
    (2, 500, 7, 320, 321, 1899, 1900, 'more than ', 2, 'ied_car'), (2, 227, 6, 98, 99, 579, 580, 'more than ', 1, 'ied_car');
INSERT INTO erg_ied_standoff_hiexp_locale VALUES (1, 1, 'Pipe Bomb'), (2, 1, 'Car');
CREATE TABLE erg_ied_standoff_lpg (erg_ied_standoff_lpg_id INTEGER NOT NULL, lpg_mass_numer REAL NOT NULL,
    lpg_mass_numer_units_id INTEGER NOT NULL, lpg_mass_denom REAL NOT NULL, lpg_mass_denom_units_id INTEGER NOT NULL,
    fireball_diameter REAL NOT NULL, safe_distance REAL NOT NULL, distance_units_id INTEGER NOT NULL);
CREATE TABLE erg_ied_standoff_lpg_locale (erg_ied_standoff_lpg_id INTEGER NOT NULL, locale_id INTEGER NOT NULL, threat_desc TEXT NOT NULL);
INSERT INTO erg_ied_standoff_lpg VALUES (1, 20, 7, 9, 6, 40, 160, 2), (1, 9, 6, 20, 7, 12, 48, 1);
INSERT INTO erg_ied_standoff_lpg_locale VALUES (1, 1, 'Small LPG Tank');

-- The ERG settings open from the tools list, in a folder of their own
INSERT INTO tool_info VALUES (70, 'gov.nih.nlm.wiser.common.guiLayer.tools.erg.settings.ErgSettingsActivity', NULL, 0);
INSERT INTO tool_item VALUES (70, 'ERG Tools', 'ERG', 'toolbox', 0, 0, 9), (71, 'ERG Settings', 'ERG Settings', 'toolbox', 70, 70, 1);

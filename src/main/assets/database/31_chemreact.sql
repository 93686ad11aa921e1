-- Chemical reactivity: reactive groups, the groups of the sample substances, and the reactions
-- between pairs of groups with their hazards and gas products.
CREATE TABLE react_group (
    react_group_id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    flammability TEXT,
    reactivity TEXT,
    toxicity TEXT,
    other_characteristics TEXT,
    special_hazard INTEGER NOT NULL DEFAULT 0);

CREATE TABLE substance_react_group (
    substance_id INTEGER NOT NULL,
    react_group_id INTEGER NOT NULL);

-- A reaction is stored once per pair of groups, in either order.
CREATE TABLE reactivity (
    reactivity_id INTEGER PRIMARY KEY,
    react_group_id1 INTEGER NOT NULL,
    react_group_id2 INTEGER NOT NULL,
    gas_reference TEXT,
    hazards_doc TEXT);

CREATE TABLE react_hazard_type (
    react_hazard_type_id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    icon_resource_name TEXT NOT NULL);

CREATE TABLE react_hazard (
    react_hazard_id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    react_hazard_type_id INTEGER NOT NULL);

-- crw_letter_id NR marks a hazard that is not reported for the reaction.
CREATE TABLE reactivity_react_hazard (
    reactivity_id INTEGER NOT NULL,
    react_hazard_id INTEGER NOT NULL,
    crw_letter_id TEXT NOT NULL);

CREATE TABLE react_gas_product (
    react_gas_product_id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    formula TEXT,
    substance_id INTEGER);

CREATE TABLE reactivity_react_gas_product (
    reactivity_id INTEGER NOT NULL,
    react_gas_product_id INTEGER NOT NULL);

INSERT INTO react_group VALUES
    (10, 'Oxidizing Agents, Strong', 'Not flammable, may ignite combustibles', 'Reacts with reducing agents and organics', 'Often toxic', NULL, 0),
    (11, 'Bases', 'Variable', 'Reacts with acids, generating heat', 'Corrosive', NULL, 0),
    (12, 'Hydrocarbons, Aromatic', 'Flammable', 'Low', 'Variable', NULL, 0),
    (13, 'Metals, Alkali', 'Flammable solids', 'Very reactive', 'Corrosive products', NULL, 0),
    (14, 'Organophosphates', 'Variable', 'Hydrolyzed by bases', 'Highly toxic', NULL, 0),
    (17, 'Reducing Agents, Strong', 'Variable', 'Reacts with oxidizing agents', 'Variable', NULL, 0),
    (20, 'Acids, Strong', 'Not flammable', 'Reacts with bases and metals', 'Corrosive', NULL, 0),
    (30, 'Water-Reactive', NULL, NULL, NULL, 'Reacts with water', 1),
    (31, 'Strong Oxidizer', NULL, NULL, NULL, 'Intensifies fire', 1),
    (100, 'Water and Aqueous Solutions', 'Not flammable', 'Reacts with water-reactive materials', 'Not toxic', NULL, 0);

-- 1 Chlorine, 2 Ammonia, 3 Benzene, 4 Sodium, 6 Sarin (5 Anthrax has no groups)
INSERT INTO substance_react_group VALUES
    (1, 10), (1, 31), (2, 11), (3, 12), (4, 13), (4, 17), (4, 30), (6, 14);

INSERT INTO react_hazard_type VALUES
    (1, 'Heat', 'react_heat.png'),
    (2, 'Fire', 'react_fire.png'),
    (3, 'Toxic', 'react_toxic.png');

INSERT INTO react_hazard VALUES
    (1, 'Heat generation', 1),
    (2, 'Fire', 2),
    (3, 'Flammable gas generation', 2),
    (4, 'Toxic gas generation', 3),
    (5, 'Toxic products', 3);

-- 4 is stored as (13, 10) so that the pair is found in the other order too.
INSERT INTO reactivity VALUES
    (1, 10, 12, NULL, 'Oxidation of the aromatic ring may be violent.'),
    (2, 10, 11, 'Chloramines form when chlorine meets ammonia.', 'Toxic gas may be released.'),
    (3, 13, 100, 'Hydrogen is released on contact with water.', 'The heat may ignite the hydrogen.'),
    (4, 13, 10, NULL, 'Burns vigorously.'),
    (5, 20, 11, NULL, 'Neutralization generates heat.'),
    (6, 20, 10, 'Acids release chlorine from some oxidizers.', NULL),
    (7, 17, 10, NULL, 'Violent redox reaction.'),
    (8, 14, 11, NULL, 'Hydrolysis of the organophosphate.');

INSERT INTO reactivity_react_hazard VALUES
    (1, 1, 'A'), (1, 2, 'B'),
    (2, 1, 'A'), (2, 4, 'C'),
    (3, 1, 'A'), (3, 3, 'B'), (3, 2, 'B'),
    (4, 1, 'A'), (4, 2, 'B'),
    (5, 1, 'A'), (5, 5, 'NR'),
    (6, 4, 'C'),
    (7, 1, 'A'), (7, 2, 'B'),
    (8, 5, 'C');

INSERT INTO react_gas_product VALUES
    (1, 'Hydrogen', 'H2', NULL),
    (2, 'Chloramine', 'NH2Cl', NULL),
    (3, 'Chlorine gas', 'Cl2', 1);

INSERT INTO reactivity_react_gas_product VALUES
    (2, 2), (3, 1), (6, 3);

-- Help identify: search subjects, their values, which values each substance has, the NFPA hazard
-- levels and the transport images, each image tied to a search value.
-- search_type_id is SearchSubject.SubjectType: 1 property, 2 symptom, 3 NFPA, 4 category, 5 ERG image.
CREATE TABLE search_subject (
    search_subject_id INTEGER PRIMARY KEY,
    search_subject_value TEXT NOT NULL,
    search_type_id INTEGER NOT NULL);

-- Top level values have a NULL parent. Only category values nest.
CREATE TABLE search_value (
    search_value_id INTEGER PRIMARY KEY,
    search_subject_id INTEGER NOT NULL,
    parent_search_value_id INTEGER,
    search_value_name TEXT NOT NULL);

-- A row with a NULL value means the subject does not apply to the substance, which is still
-- known for that subject. A substance with no row for a subject is unknown for it.
CREATE TABLE search_index (
    search_index_id INTEGER PRIMARY KEY,
    substance_id INTEGER NOT NULL,
    search_subject_id INTEGER NOT NULL,
    search_value_id INTEGER);

-- nfpa_hazard_type_id is NfpaHazard.HazardType: 1 flammability, 2 health, 3 instability, 4 special.
CREATE TABLE nfpa_hazard (
    nfpa_hazard_id INTEGER PRIMARY KEY,
    nfpa_hazard_type_id INTEGER NOT NULL,
    value INTEGER NOT NULL,
    name TEXT,
    label TEXT,
    description TEXT,
    search_value_id INTEGER);

CREATE TABLE nfpa_info (
    nfpa_info_id INTEGER PRIMARY KEY,
    substance_id INTEGER NOT NULL,
    health_hazard_id INTEGER,
    flammability_hazard_id INTEGER,
    instability_hazard_id INTEGER,
    special_hazard_id INTEGER,
    qualifying_description TEXT);

-- erg_image_type_id: 1 placard, 2 rail car, 3 road trailer. An image with a NULL search value is
-- not offered by Help ID.
CREATE TABLE erg_image (
    erg_image_id INTEGER PRIMARY KEY,
    erg_image_type_id INTEGER NOT NULL,
    file_name TEXT NOT NULL,
    guide_number_1 INTEGER,
    guide_number_2 INTEGER,
    image_width INTEGER NOT NULL,
    image_height INTEGER NOT NULL,
    display_order INTEGER NOT NULL,
    search_value_id INTEGER,
    image BLOB);

CREATE TABLE erg_image_locale (
    erg_image_id INTEGER NOT NULL,
    locale_id INTEGER NOT NULL,
    title TEXT NOT NULL,
    text TEXT);

INSERT INTO search_subject VALUES
    (1, 'Odor', 1), (2, 'Color', 1), (3, 'Physical State', 1),
    (4, 'Eyes', 2), (5, 'Skin', 2), (6, 'Respiratory', 2), (7, 'Neurological', 2),
    (8, 'Chemical Category', 4),
    (9, 'Health', 3), (10, 'Flammability', 3), (11, 'Instability', 3), (12, 'Special', 3),
    (13, 'Placard', 5), (14, 'Rail Car', 5), (15, 'Road Trailer', 5);

INSERT INTO search_value VALUES
    (11, 1, NULL, 'Pungent'), (12, 1, NULL, 'Sweet'), (13, 1, NULL, 'Odorless'),
    (21, 2, NULL, 'Colorless'), (22, 2, NULL, 'Yellow-green'), (23, 2, NULL, 'Silvery'),
    (31, 3, NULL, 'Gas'), (32, 3, NULL, 'Liquid'), (33, 3, NULL, 'Solid'),
    (41, 4, NULL, 'Tearing'), (42, 4, NULL, 'Pinpoint pupils'), (43, 4, NULL, 'Burning eyes'),
    (51, 5, NULL, 'Burns'), (52, 5, NULL, 'Sweating'),
    (61, 6, NULL, 'Coughing'), (62, 6, NULL, 'Shortness of breath'),
    (71, 7, NULL, 'Seizures'), (72, 7, NULL, 'Dizziness'),
    (81, 8, NULL, 'Gases'), (82, 8, 81, 'Toxic gases'), (83, 8, 81, 'Corrosive gases'),
    (84, 8, NULL, 'Flammable liquids'), (85, 8, NULL, 'Nerve agents'), (86, 8, NULL, 'Reactive metals'),
    (90, 9, NULL, 'Health 0'), (91, 9, NULL, 'Health 1'), (92, 9, NULL, 'Health 2'),
    (93, 9, NULL, 'Health 3'), (94, 9, NULL, 'Health 4'),
    (100, 10, NULL, 'Flammability 0'), (101, 10, NULL, 'Flammability 1'), (102, 10, NULL, 'Flammability 2'),
    (103, 10, NULL, 'Flammability 3'), (104, 10, NULL, 'Flammability 4'),
    (110, 11, NULL, 'Instability 0'), (111, 11, NULL, 'Instability 1'), (112, 11, NULL, 'Instability 2'),
    (113, 11, NULL, 'Instability 3'), (114, 11, NULL, 'Instability 4'),
    (121, 12, NULL, 'Oxidizer'), (122, 12, NULL, 'Water reactive'), (123, 12, NULL, 'Water reactive oxidizer'),
    (131, 13, NULL, 'Placard 1017'), (132, 13, NULL, 'Placard 1005'), (133, 13, NULL, 'Placard 1428'),
    (134, 13, NULL, 'Placard 1114'), (141, 14, NULL, 'Pressure tank car'), (151, 15, NULL, 'Cargo tank');

-- 1 Chlorine, 2 Ammonia, 3 Benzene, 4 Sodium, 6 Sarin. Anthrax (5) is not searchable.
-- Chlorine has no Skin row and Benzene no Eyes row (unknown), Sarin no NFPA rows, Ammonia has
-- Special not applicable (NULL).
INSERT INTO search_index (substance_id, search_subject_id, search_value_id) VALUES
    (1, 1, 11), (1, 2, 22), (1, 3, 31), (1, 4, 41), (1, 4, 43), (1, 6, 61), (1, 6, 62), (1, 8, 82), (1, 8, 83),
    (1, 9, 94), (1, 10, 100), (1, 11, 110), (1, 12, 121), (1, 13, 131),
    (2, 1, 11), (2, 2, 21), (2, 3, 31), (2, 4, 41), (2, 5, 51), (2, 6, 61), (2, 8, 82), (2, 8, 83),
    (2, 9, 93), (2, 10, 101), (2, 11, 110), (2, 12, NULL), (2, 13, 132), (2, 14, 141),
    (3, 1, 12), (3, 2, 21), (3, 3, 32), (3, 7, 72), (3, 8, 84),
    (3, 9, 92), (3, 10, 103), (3, 11, 110), (3, 13, 134), (3, 15, 151),
    (4, 1, 13), (4, 2, 23), (4, 3, 33), (4, 5, 51), (4, 8, 86),
    (4, 9, 93), (4, 10, 103), (4, 11, 112), (4, 12, 122), (4, 13, 133),
    (6, 1, 13), (6, 2, 21), (6, 3, 32), (6, 4, 42), (6, 5, 52), (6, 6, 62), (6, 7, 71), (6, 8, 85);

INSERT INTO nfpa_hazard (nfpa_hazard_id, nfpa_hazard_type_id, value, name, label, description, search_value_id) VALUES
    (1, 2, 0, 'Health', 'No hazard', 'No health hazard beyond ordinary materials.', 90),
    (2, 2, 1, 'Health', 'Slight', 'Exposure may cause irritation.', 91),
    (3, 2, 2, 'Health', 'Moderate', 'Exposure may cause temporary incapacitation.', 92),
    (4, 2, 3, 'Health', 'Serious', 'Short exposure may cause serious injury.', 93),
    (5, 2, 4, 'Health', 'Severe', 'Very short exposure may cause death.', 94),
    (6, 1, 0, 'Flammability', 'Will not burn', 'Will not burn.', 100),
    (7, 1, 1, 'Flammability', 'Slight', 'Must be preheated to burn.', 101),
    (8, 1, 2, 'Flammability', 'Moderate', 'Ignites when moderately heated.', 102),
    (9, 1, 3, 'Flammability', 'Serious', 'Ignites at normal temperatures.', 103),
    (10, 1, 4, 'Flammability', 'Severe', 'Burns readily.', 104),
    (11, 3, 0, 'Instability', 'Stable', 'Normally stable.', 110),
    (12, 3, 1, 'Instability', 'Slight', 'Unstable when heated.', 111),
    (13, 3, 2, 'Instability', 'Moderate', 'Violent change at high temperature.', 112),
    (14, 3, 3, 'Instability', 'Serious', 'May detonate with a strong source.', 113),
    (15, 3, 4, 'Instability', 'Severe', 'May detonate at normal temperatures.', 114),
    (16, 4, 1, 'Special', 'OX', 'Oxidizer.', 121),
    (17, 4, 2, 'Special', 'W', 'Reacts with water.', 122),
    (18, 4, 3, 'Special', 'W OX', 'Reacts with water, oxidizer.', 123);

INSERT INTO nfpa_info (substance_id, health_hazard_id, flammability_hazard_id, instability_hazard_id, special_hazard_id) VALUES
    (1, 5, 6, 11, 16), (2, 4, 7, 11, NULL), (3, 3, 9, 11, NULL), (4, 4, 9, 13, 17);

INSERT INTO erg_image VALUES
    (1, 1, 'placard_1017.png', 124, NULL, 16, 16, 1, 131, X'89504E470D0A1A0A0000000D49484452000000100000001008060000001FF3FF610000004B4944415478DA6360C003F6EEDDFB1F8419C80130CD641982AE992443706926CA10429AF11A42AC66AC8690AA19C5107235C30DA1D8008ABD409540A44A3452252151252953253391929D013665CE70540215140000000049454E44AE426082'),
    (2, 1, 'placard_1005.png', 125, NULL, 16, 16, 2, 132, X'89504E470D0A1A0A0000000D49484452000000100000001008060000001FF3FF610000004B4944415478DA6360C003F46A8DFE8330033900A6992C43D0359364082ECD44194248335E4388D58CD5105235A31842AE66B821141B40B117A81288548946AA2424AA2465AA642652B2330066A10BD024A0E8CD0000000049454E44AE426082'),
    (3, 1, 'placard_1428.png', 138, NULL, 16, 16, 3, 133, X'89504E470D0A1A0A0000000D49484452000000100000001008060000001FF3FF610000004B4944415478DA6360C00344530FFC07610672004C335986A06B26C9105C9A8932849066BC8610AB19AB21A46A4631845CCD7043283680622F502510A9128D5449485449CA54C94CA46467006B8F4020D2CFE9020000000049454E44AE426082'),
    (4, 1, 'placard_1114.png', 130, NULL, 16, 16, 4, 134, X'89504E470D0A1A0A0000000D49484452000000100000001008060000001FF3FF610000004B4944415478DA6360C0032EEBEBFF07610672004C335986A06B26C9105C9A8932849066BC8610AB19AB21A46A4631845CCD7043283680622F502510A9128D5449485449CA54C94CA4646700DC613B10BCCC3EEB0000000049454E44AE426082'),
    (5, 1, 'placard_other.png', NULL, NULL, 16, 16, 5, NULL, X'89504E470D0A1A0A0000000D49484452000000100000001008060000001FF3FF61000000414944415478DA6360C00FFE433159E03F1AA648334986FC278029D28CD790FF24628A34A318F29F424CB901147B812A81489568A44A42A24A52A64A66223A3B030099668F71AB51F5D10000000049454E44AE426082'),
    (6, 2, 'rail_pressure.png', 125, NULL, 24, 12, 1, 141, X'89504E470D0A1A0A0000000D49484452000000180000000C080600000078307D750000001B4944415478DA63282D2DFD4F4BCC306AC1A805A3168C5A4018030060EFA9DF78E266940000000049454E44AE426082'),
    (7, 3, 'road_cargo.png', 130, NULL, 24, 12, 1, 151, X'89504E470D0A1A0A0000000D49484452000000180000000C080600000078307D750000001B4944415478DA63F8B942F53F2D31C3A805A3168C5A306A01610C0008261DCEABC913170000000049454E44AE426082');

INSERT INTO erg_image_locale VALUES
    (1, 1, '1017', 'Poison gas placard'), (2, 1, '1005', 'Non-flammable gas placard'),
    (3, 1, '1428', 'Dangerous when wet placard'), (4, 1, '1114', 'Flammable liquid placard'),
    (5, 1, 'Other', NULL), (6, 1, 'Pressure tank car', NULL), (7, 1, 'Cargo tank', NULL);

-- Known substances: identifiers, categories, data elements and the data of the substance pages.
-- broad_category_id is Substance.BroadCategory (2 chemical, 4 radiological, 34 biological), the id
-- of the substance's root category.
CREATE TABLE substance (
    substance_id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    broad_category_id INTEGER NOT NULL);

-- One row per identifier a substance is known by; identifier_type_id is Substance.IdentifierType
-- (1 name, 2 synonym, 3 CAS, 4 UN/NA, 5 STCC) and search_identifier the identifier in upper case.
CREATE TABLE sorted_substance (
    sorted_substance_id INTEGER PRIMARY KEY,
    substance_id INTEGER NOT NULL,
    identifier TEXT NOT NULL,
    search_identifier TEXT NOT NULL DEFAULT '',
    identifier_type_id INTEGER NOT NULL);

-- Root categories have parent -1 (SubstanceCategory.NO_PARENT).
CREATE TABLE substance_category (
    substance_category_id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    parent_substance_category_id INTEGER NOT NULL,
    icon_resource_name TEXT);

CREATE TABLE substance_substance_category (
    substance_id INTEGER NOT NULL,
    substance_category_id INTEGER NOT NULL);

-- A substance has the data of an element category when it has an element of it; categories whose
-- data lives in their own tables (key info, NFPA, images, AEGL...) have an empty element.
CREATE TABLE element (
    element_id INTEGER PRIMARY KEY,
    substance_id INTEGER NOT NULL,
    element_category_id INTEGER NOT NULL,
    wiser_data TEXT,
    display_order INTEGER NOT NULL DEFAULT 0);

-- resource_type_id is Biblio.BiblioType: 0 disclaimer only, 1 HTML, 2 HSDB, 3 other.
CREATE TABLE biblio (
    biblio_id INTEGER PRIMARY KEY,
    resource_type_id INTEGER NOT NULL,
    title TEXT,
    short_title TEXT,
    disclaimer TEXT,
    publish_year TEXT,
    publisher_name TEXT,
    publisher_loc TEXT,
    date_last_accessed TEXT,
    url TEXT,
    pre_formatted_text TEXT,
    pages TEXT,
    edition TEXT);

CREATE TABLE biblio_author (
    biblio_id INTEGER NOT NULL,
    first TEXT,
    middle TEXT,
    last TEXT,
    display_order INTEGER NOT NULL);

CREATE TABLE element_biblio (
    element_id INTEGER NOT NULL,
    biblio_id INTEGER NOT NULL,
    display_order INTEGER NOT NULL);

CREATE TABLE key_info (
    key_info_id INTEGER PRIMARY KEY,
    substance_id INTEGER NOT NULL,
    wiser_data TEXT NOT NULL,
    biblio_id INTEGER);

CREATE TABLE substance_image (
    substance_image_id INTEGER PRIMARY KEY,
    substance_id INTEGER NOT NULL,
    title TEXT,
    description TEXT,
    image BLOB NOT NULL,
    file_name TEXT,
    biblio_id INTEGER NOT NULL,
    oid TEXT NOT NULL UNIQUE,
    display_order INTEGER NOT NULL DEFAULT 0);

CREATE TABLE wmd_guide_page (
    wmd_guide_page_id INTEGER PRIMARY KEY,
    name TEXT,
    page_number INTEGER NOT NULL,
    content TEXT);

CREATE TABLE substance_wmd_guide_page (
    substance_id INTEGER NOT NULL,
    wmd_guide_page_id INTEGER NOT NULL);

CREATE TABLE aegl_stage (
    aegl_stage_id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    content_tag TEXT);

-- Levels hold ppm values as text ('NR' = not recommended); units_id is a units.units_id.
CREATE TABLE aegl (
    aegl_id INTEGER PRIMARY KEY,
    substance_id INTEGER NOT NULL,
    units_id INTEGER NOT NULL,
    stage_id INTEGER NOT NULL,
    date TEXT,
    notes TEXT,
    level1_10min TEXT NOT NULL, level1_30min TEXT NOT NULL, level1_60min TEXT NOT NULL, level1_4hr TEXT NOT NULL, level1_8hr TEXT NOT NULL,
    level2_10min TEXT NOT NULL, level2_30min TEXT NOT NULL, level2_60min TEXT NOT NULL, level2_4hr TEXT NOT NULL, level2_8hr TEXT NOT NULL,
    level3_10min TEXT NOT NULL, level3_30min TEXT NOT NULL, level3_60min TEXT NOT NULL, level3_4hr TEXT NOT NULL, level3_8hr TEXT NOT NULL);

CREATE TABLE substance_erg_material_key (
    substance_id INTEGER NOT NULL,
    erg_material_id INTEGER NOT NULL);

INSERT INTO substance VALUES
    (1, 'Chlorine', 2), (2, 'Ammonia, anhydrous', 2), (3, 'Benzene', 2), (4, 'Sodium', 2),
    (5, 'Anthrax', 34), (6, 'Sarin', 2), (7, 'Cesium-137', 4);

INSERT INTO sorted_substance (substance_id, identifier, identifier_type_id) VALUES
    (1, 'Chlorine', 1), (1, 'Molecular chlorine', 2), (1, '7782-50-5', 3), (1, '1017', 4), (1, '4920999', 5),
    (2, 'Ammonia, anhydrous', 1), (2, 'Ammonia gas', 2), (2, '7664-41-7', 3), (2, '1005', 4),
    (3, 'Benzene', 1), (3, 'Benzol', 2), (3, '71-43-2', 3), (3, '1114', 4),
    (4, 'Sodium', 1), (4, '7440-23-5', 3), (4, '1428', 4),
    (5, 'Anthrax', 1), (5, 'Bacillus anthracis', 2),
    (6, 'Sarin', 1), (6, 'GB', 2), (6, '107-44-8', 3), (6, '2810', 4),
    (7, 'Cesium-137', 1), (7, 'Caesium-137', 2), (7, '10045-97-3', 3);
UPDATE sorted_substance SET search_identifier = upper(identifier);

INSERT INTO substance_category VALUES
    (2, 'Chemical', -1, 'chemical'), (4, 'Radiological', -1, 'radiological'), (34, 'Biological', -1, 'biological'),
    (101, 'Toxic gases', 2, 'folder_closed'), (102, 'Flammable liquids', 2, 'folder_closed'),
    (103, 'Water-reactive metals', 2, 'folder_closed'), (104, 'Nerve agents', 2, 'folder_closed'),
    (105, 'Radioactive isotopes', 4, 'folder_closed'), (106, 'Bacteria', 34, 'folder_closed');

INSERT INTO substance_substance_category VALUES
    (1, 2), (1, 101), (2, 2), (2, 101), (3, 2), (3, 102), (4, 2), (4, 103),
    (5, 34), (5, 106), (6, 2), (6, 104), (7, 4), (7, 105);

INSERT INTO element_category VALUES
    (1, 'Key Information', 'KEY', 'KeyInfoProvider'), (2, 'Substance Identification', 'ID', 'IdentificationProvider'),
    (3, 'NFPA 704', 'NFPA', 'NfpaProvider'), (4, 'Images', 'IMG', 'DefaultElementProvider'),
    (5, 'Chemical Reactivity', 'CHEMR', 'DefaultElementProvider'), (6, 'Protective Distances', 'PROTD', 'ProtectiveDistanceProvider'),
    (7, 'Biological Protective Distances', 'PROTB', 'BioProtDistanceProvider'), (8, 'DOT ERG Guide', 'DOT', 'DotErgProvider'),
    (9, 'UN/NA Shipping Names', 'SHPN', 'DefaultElementProvider'), (10, 'STCC', 'STCC', 'DefaultElementProvider'),
    (11, 'Substance Categories', 'CAT', 'SubstanceCategoryProvider'), (12, 'AEGL', 'AEGL', 'AeglProvider'),
    (13, 'WMD Guide', 'WMD', 'WmdProvider'), (14, 'Properties Summary', 'PROPS', 'PropertySummaryProvider'),
    (15, 'Signs and Symptoms', 'SYMP', 'DefaultElementProvider'),
    (20, 'Autoignition Temperature', 'AUTO', 'DefaultElementProvider'), (21, 'Boiling Point', 'BP', 'DefaultElementProvider'),
    (22, 'Density', 'DEN', 'DefaultElementProvider'), (23, 'Flash Point', 'FLPT', 'DefaultElementProvider'),
    (24, 'Melting Point', 'MP', 'DefaultElementProvider'), (25, 'Molecular Formula', 'MF', 'DefaultElementProvider'),
    (26, 'Molecular Weight', 'MW', 'DefaultElementProvider'), (27, 'pH', 'PH', 'DefaultElementProvider'),
    (28, 'Solubility', 'SOL', 'DefaultElementProvider'), (29, 'Vapor Density', 'VAPD', 'DefaultElementProvider'),
    (30, 'Vapor Pressure', 'VAP', 'DefaultElementProvider'), (31, 'Viscosity', 'VISC', 'DefaultElementProvider');

-- display_order runs over the whole menu, each parent before its children.
INSERT INTO menu_item VALUES
    (1, 'Key Information', 'Key Info', 0, 1, 1), (2, 'Hazards', NULL, 0, 0, 2),
    (3, 'NFPA 704', NULL, 2, 3, 3), (4, 'DOT ERG Guide', 'ERG Guide', 2, 8, 4),
    (5, 'Protective Distances', NULL, 2, 6, 5), (6, 'Protective Distances', NULL, 2, 7, 6),
    (7, 'Chemical Reactivity', NULL, 2, 5, 7), (8, 'AEGL', NULL, 2, 12, 8),
    (9, 'Physical Properties', 'Properties', 0, 0, 9), (10, 'Properties Summary', 'Summary', 9, 14, 10),
    (11, 'Boiling Point', NULL, 9, 21, 11), (12, 'Molecular Weight', NULL, 9, 26, 12),
    (13, 'Substance Identification', 'Identification', 0, 2, 13), (14, 'Signs and Symptoms', 'Symptoms', 0, 15, 14),
    (15, 'Images', NULL, 0, 4, 15), (16, 'Substance Categories', 'Categories', 0, 11, 16),
    (17, 'WMD Guide', NULL, 0, 13, 17);
INSERT INTO menu_item_profile SELECT menu_item_id, profile_id FROM menu_item, profile;

INSERT INTO element (element_id, substance_id, element_category_id, wiser_data) VALUES
    (1, 1, 21, '<p>-34 &deg;C</p>'), (2, 1, 26, '<p>70.9</p>'),
    (3, 1, 9, 'UN1017 Chlorine<p>IMO 1017 Chlorine'), (4, 1, 10, '4920999<p>Chlorine'),
    (5, 1, 15, '<p>Coughing, burning eyes and throat. See <a href="wiser://dataElement?catId=3">NFPA 704</a>.</p>'),
    (6, 2, 21, '<p>-33 &deg;C</p>'), (7, 2, 9, 'UN1005 Ammonia, anhydrous'),
    (8, 5, 7, '<p>Isolate the area for 300 feet in all directions.</p>'), (9, 5, 15, '<p>Fever, fatigue, chest pain.</p>'),
    (10, 6, 15, '<p>Pinpoint pupils, runny nose. See the <a href="wiser://tool?toolId=38">CHEMM-IST tool</a>.</p>');
-- empty elements for the categories whose data is in other tables
INSERT INTO element (substance_id, element_category_id, wiser_data)
    SELECT substance_id, element_category_id, '' FROM substance, element_category WHERE abbreviation IN ('KEY', 'ID', 'CAT');
INSERT INTO element (substance_id, element_category_id, wiser_data)
    SELECT substance_id, element_category_id, '' FROM substance, element_category
    WHERE (substance_id IN (1, 2, 3, 4) AND abbreviation IN ('NFPA', 'DOT', 'PROTD', 'CHEMR'))
       OR (substance_id = 6 AND abbreviation IN ('DOT', 'PROTD', 'CHEMR', 'WMD'))
       OR (substance_id = 1 AND abbreviation IN ('AEGL', 'PROPS', 'IMG'))
       OR (substance_id = 2 AND abbreviation = 'PROPS')
       OR (substance_id = 7 AND abbreviation IN ('WMD', 'IMG'));

INSERT INTO biblio VALUES
    (1, 1, 'Sample Chemical Handbook', 'Handbook', NULL, '2020', 'Sample Press', NULL, '2024-01-15', 'https://example.org/handbook', NULL, NULL, NULL),
    (2, 3, 'Sample Field Guide', 'Field Guide', NULL, '2019', 'Sample Publisher', 'Bethesda', NULL, NULL, NULL, NULL, '2nd'),
    (3, 2, NULL, 'Sample Database', 'Sample data for testing only.', NULL, NULL, NULL, NULL, NULL, 'Sample Database record 17, https://example.org/record/17', '45-46', NULL),
    (207, 3, 'Sample AEGL Values', 'AEGL Values', NULL, '2018', 'Sample Committee', 'Washington', NULL, NULL, NULL, NULL, NULL);
INSERT INTO biblio_author VALUES (1, 'Ann', NULL, 'Author', 1), (1, 'Ben', 'C', 'Writer', 2);
INSERT INTO element_biblio VALUES (1, 1, 1), (5, 3, 1), (8, 2, 1);

INSERT INTO key_info (substance_id, wiser_data, biblio_id) VALUES
    (1, '<p>' || char(65533) || ' Toxic by inhalation ' || char(65533) || ' Greenish-yellow gas, heavier than air</p>', 1),
    (2, '<p>Toxic, corrosive gas with a sharp odor</p>', NULL), (3, '<p>Flammable liquid; causes cancer</p>', NULL),
    (4, '<p>Reacts violently with water</p>', NULL), (5, '<p>Infectious agent; not spread person to person</p>', 2),
    (6, '<p>Nerve agent; very toxic</p>', NULL), (7, '<p>Radioactive; gamma emitter</p>', NULL);

INSERT INTO substance_image VALUES
    (1, 1, 'Chlorine cylinder', '<p>A sample gas cylinder.</p>', X'89504E470D0A1A0A0000000D4948445200000020000000200806000000737A7AF4000000344944415478DAEDCEC109003008003197ED568EE44EF6E30C52680EEE9F084D59A73707000000000000000000000000780FF06D17FF0F9139D31232AD0000000049454E44AE426082', 'chlorine_cylinder.png', 1, 'IMG-CL-1', 1),
    (2, 1, 'Chlorine tank car', '<p>A sample rail tank car.</p>', X'89504E470D0A1A0A0000000D4948445200000020000000200806000000737A7AF4000000764944415478DAEDCE4B0AC0201004510F93F37A102F99E022108441C7F9142169E875BD52FEBD79F56867FF3701771C43A080319E8E4001523C0D810266F170040A588D8721508036EE8E4001BB7137040AB0C6CD0814E015DF46A000EFB81A8102A2E2CB0814101D9F225040565C44A080ECF8137101EF4624337143E2630000000049454E44AE426082', 'chlorine_tank.png', 2, 'IMG-CL-2', 2),
    (3, 7, 'Sealed source', '<p>A sample sealed source.</p>', X'89504E470D0A1A0A0000000D4948445200000020000000200806000000737A7AF4000000664944415478DAEDD7C10D0020080441FA6FC702B10023511138E399F8DE792988BC76B4895AB7241A8A398DBB11DEB00B723BBE85888A2F234A01D1711391159F22FE0664C70704010410500EE04B080128FF8E3911C10CA5106339C46202B39A412CA791A70369CD87769D4100240000000049454E44AE426082', 'cesium_source.png', 2, 'IMG-CS-1', 1);

INSERT INTO wmd_guide_page VALUES
    (1, 'Nerve agents', 1, '<h3>Nerve agent</h3><p>Evacuate upwind; decontaminate with water.</p>'),
    (2, 'Radiological device', 2, '<h3>Radiological device</h3><p>Shelter in place; limit time near the source.</p>');
INSERT INTO substance_wmd_guide_page VALUES (6, 1), (7, 2);

INSERT INTO aegl_stage VALUES (1, 'Final', NULL);
INSERT INTO aegl VALUES (1, 1, 3, 1, '2019-05-01', 'Sample values.',
    'NR', 'NR', 'NR', 'NR', 'NR', '2.8', '2.8', '2.0', '1.0', '0.71', '50', '28', '20', '10', '7.1');

INSERT INTO substance_erg_material_key VALUES (1, 1), (2, 2), (3, 3), (4, 4), (6, 6);

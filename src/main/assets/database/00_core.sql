-- Core tables: database version, profiles, tools, element categories, menu items, link handlers.
CREATE TABLE database_version (version TEXT NOT NULL);

CREATE TABLE profile (
    profile_id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    icon_resource_name TEXT,
    description TEXT,
    display_order INTEGER NOT NULL);

CREATE TABLE tool_info (
    tool_id INTEGER PRIMARY KEY,
    android_class_name TEXT NOT NULL,
    arg TEXT,
    reuse_hash_code INTEGER NOT NULL DEFAULT 0);

-- A tool item is a tool (tool_id set) or a folder of the items whose parent_id is its id; 0 is the top level.
CREATE TABLE tool_item (
    tool_item_id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    short_name TEXT,
    icon_resource_name TEXT,
    tool_id INTEGER NOT NULL DEFAULT 0,
    parent_id INTEGER NOT NULL DEFAULT 0,
    display_order INTEGER NOT NULL DEFAULT 0);

CREATE TABLE profile_tool_item (
    profile_id INTEGER NOT NULL,
    tool_item_id INTEGER NOT NULL,
    display_order INTEGER NOT NULL);

CREATE TABLE element_category (
    element_category_id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    abbreviation TEXT NOT NULL,
    provider_class_name TEXT);

CREATE TABLE menu_item (
    menu_item_id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    short_name TEXT,
    parent_id INTEGER NOT NULL DEFAULT 0,
    element_cat_id INTEGER NOT NULL DEFAULT 0,
    display_order INTEGER NOT NULL DEFAULT 0);

CREATE TABLE menu_item_profile (
    menu_item_id INTEGER NOT NULL,
    profile_id INTEGER NOT NULL);

CREATE TABLE link_handler (
    id INTEGER PRIMARY KEY,
    path TEXT NOT NULL,
    handler_class TEXT NOT NULL);

INSERT INTO profile VALUES (1, 'First Responder', 'profile_responder', 'Fire, police and hazmat teams at the scene', 1);
INSERT INTO profile VALUES (2, 'EMS', 'profile_ems', 'Emergency medical services', 2);
INSERT INTO profile VALUES (3, 'Hospital Provider', 'profile_hospital', 'Emergency department and hospital staff', 3);

INSERT INTO tool_info VALUES (38, 'gov.nih.nlm.wiser.guiLayer.tools.chemmist.ChemmistTool', NULL, 0);
INSERT INTO tool_info VALUES (40, 'gov.nih.nlm.wiser.guiLayer.tools.doseEstimator.DoseEstimator', NULL, 0);
INSERT INTO tool_info VALUES (41, 'gov.nih.nlm.wiser.guiLayer.tools.radiationConverter.RadiationConverter', NULL, 0);

INSERT INTO tool_item VALUES (44, 'Radiation Tools', 'Radiation', 'toolbox', 0, 0, 2);
INSERT INTO tool_item VALUES (45, 'CHEMM Tools', 'CHEMM', 'toolchemmfolder', 0, 0, 1);
INSERT INTO tool_item VALUES (46, 'CHEMM-IST', 'CHEMM-IST', 'toolchemmist', 38, 45, 1);
INSERT INTO tool_item VALUES (47, 'Radiation Dose Estimator', 'Dose Estimator', 'tooldose', 40, 44, 1);
INSERT INTO tool_item VALUES (48, 'Radiation Unit Converter', 'Unit Converter', 'toolradconvert', 41, 44, 2);

INSERT INTO profile_tool_item VALUES (1, 46, 1);
INSERT INTO profile_tool_item VALUES (2, 47, 1);
INSERT INTO profile_tool_item VALUES (2, 46, 2);
INSERT INTO profile_tool_item VALUES (3, 48, 1);

INSERT INTO link_handler VALUES (1, 'substance', 'SubLinkHandler');
INSERT INTO link_handler VALUES (2, 'material', 'MaterialLinkHandler');
INSERT INTO link_handler VALUES (3, 'guide', 'GuidePageLinkHandler');
INSERT INTO link_handler VALUES (4, 'ref', 'ReferenceLinkHandler');
INSERT INTO link_handler VALUES (5, 'bleve', 'BleveLinkHandler');
INSERT INTO link_handler VALUES (6, 'ied', 'IedLinkHandler');

-- Tools: tool rows beyond the core ones, CHEMM-IST, flow charts, radiation units, ASPIRE and PRISM.

INSERT INTO tool_info VALUES (42, 'gov.nih.nlm.wiser.guiLayer.tools.aspire.AspireWorkbookActivity', NULL, 0);
INSERT INTO tool_info VALUES (43, 'gov.nih.nlm.wiser.guiLayer.tools.flowchart.FlowChart', 'START', 0);

INSERT INTO tool_item VALUES (49, 'ASPIRE Skin Decontamination', 'ASPIRE', 'toolaspire', 42, 45, 2);
INSERT INTO tool_item VALUES (50, 'Triage Tools', 'Triage', 'toolbox', 0, 0, 3);
INSERT INTO tool_item VALUES (51, 'START Adult Triage', 'START Triage', 'toolflowchart', 43, 50, 1);

-- CHEMM-IST. Weights are 0 to 100; syndrome display orders 10..70 follow Chemmist.SyndromeId.
CREATE TABLE chemmist_question (
    chemmist_question_id INTEGER PRIMARY KEY,
    title TEXT NOT NULL,
    description TEXT,
    help_tip TEXT,
    sign_only INTEGER NOT NULL DEFAULT 0,
    display_order INTEGER NOT NULL);

CREATE TABLE chemmist_answer (
    chemmist_answer_id INTEGER PRIMARY KEY,
    chemmist_question_id INTEGER NOT NULL,
    description TEXT NOT NULL,
    display_order INTEGER NOT NULL);

-- Paths of an answer are tried in display order; a NULL next question ends the questionnaire.
CREATE TABLE chemmist_decision_path (
    chemmist_decision_path_id INTEGER PRIMARY KEY,
    chemmist_answer_id INTEGER NOT NULL,
    next_chemmist_question_id INTEGER,
    display_order INTEGER NOT NULL);

-- A path holds when, for each of its test groups, the history has one of the group's answers.
CREATE TABLE chemmist_decision_test (
    chemmist_decision_path_id INTEGER NOT NULL,
    test_group INTEGER NOT NULL,
    chemmist_answer_id INTEGER NOT NULL);

CREATE TABLE chemmist_rule (
    chemmist_rule_id INTEGER PRIMARY KEY,
    description TEXT,
    chemmist_syndrome_id INTEGER NOT NULL,
    knockdown INTEGER NOT NULL, pesticide INTEGER NOT NULL, solvent INTEGER NOT NULL,
    irritant_gas INTEGER NOT NULL, opioid INTEGER NOT NULL, anticholinergic INTEGER NOT NULL,
    convulsant INTEGER NOT NULL, sector_x INTEGER NOT NULL);

CREATE TABLE chemmist_rule_answer (
    chemmist_rule_id INTEGER NOT NULL,
    chemmist_answer_id INTEGER NOT NULL);

CREATE TABLE chemmist_sector_x_break (
    chemmist_sector_x_break_id INTEGER PRIMARY KEY,
    high INTEGER NOT NULL,
    multiplier REAL NOT NULL);

CREATE TABLE chemmist_syndrome (
    chemmist_syndrome_id INTEGER PRIMARY KEY,
    title TEXT NOT NULL,
    help_tip TEXT,
    reference_doc TEXT NOT NULL,
    display_order INTEGER NOT NULL);

INSERT INTO chemmist_question VALUES (1, 'Level of consciousness', 'Is the patient conscious?', NULL, 0, 1);
INSERT INTO chemmist_question VALUES (2, 'Breathing', 'How is the patient breathing?', NULL, 1, 2);
INSERT INTO chemmist_question VALUES (3, 'Pupils', 'What size are the pupils?', '<p>Pinpoint pupils are much smaller than normal in ordinary light.</p>', 1, 3);
INSERT INTO chemmist_question VALUES (4, 'Burning', 'Does the patient feel burning of the eyes, nose or throat?', NULL, 0, 8);
INSERT INTO chemmist_question VALUES (5, 'Skin', 'Is the skin sweating?', NULL, 1, 4);
INSERT INTO chemmist_question VALUES (6, 'Heart rate', 'Is the heart rate normal?', NULL, 1, 5);
INSERT INTO chemmist_question VALUES (7, 'Muscle twitching', 'Are muscles twitching?', NULL, 1, 6);
INSERT INTO chemmist_question VALUES (8, 'Seizures', 'Is the patient having seizures?', NULL, 1, 7);

-- Answer 2 is ChemmistAnswer's unconscious answer; "Cannot assess" must equal Chemmist_Ans_Cant_Assess.
INSERT INTO chemmist_answer VALUES (1, 1, 'Conscious', 1);
INSERT INTO chemmist_answer VALUES (2, 1, 'Unconscious', 2);
INSERT INTO chemmist_answer VALUES (3, 1, 'Cannot assess', 3);
INSERT INTO chemmist_answer VALUES (4, 2, 'Normal', 1);
INSERT INTO chemmist_answer VALUES (5, 2, 'Difficult or wheezing', 2);
INSERT INTO chemmist_answer VALUES (6, 2, 'Cannot assess', 3);
INSERT INTO chemmist_answer VALUES (7, 3, 'Normal', 1);
INSERT INTO chemmist_answer VALUES (8, 3, 'Pinpoint', 2);
INSERT INTO chemmist_answer VALUES (9, 3, 'Cannot assess', 3);
INSERT INTO chemmist_answer VALUES (10, 4, 'Yes', 1);
INSERT INTO chemmist_answer VALUES (11, 4, 'No', 2);
INSERT INTO chemmist_answer VALUES (12, 4, 'Cannot assess', 3);
INSERT INTO chemmist_answer VALUES (13, 5, 'Dry', 1);
INSERT INTO chemmist_answer VALUES (14, 5, 'Sweating', 2);
INSERT INTO chemmist_answer VALUES (15, 5, 'Cannot assess', 3);
INSERT INTO chemmist_answer VALUES (16, 6, 'Normal', 1);
INSERT INTO chemmist_answer VALUES (17, 6, 'Abnormal', 2);
INSERT INTO chemmist_answer VALUES (18, 6, 'Cannot assess', 3);
INSERT INTO chemmist_answer VALUES (19, 7, 'No', 1);
INSERT INTO chemmist_answer VALUES (20, 7, 'Yes', 2);
INSERT INTO chemmist_answer VALUES (21, 7, 'Cannot assess', 3);
INSERT INTO chemmist_answer VALUES (22, 8, 'No', 1);
INSERT INTO chemmist_answer VALUES (23, 8, 'Yes', 2);
INSERT INTO chemmist_answer VALUES (24, 8, 'Cannot assess', 3);

-- Every answer leads on to the next question in display order; after the seizures only a
-- conscious patient is asked about burning.
INSERT INTO chemmist_decision_path VALUES (1, 1, 2, 1);
INSERT INTO chemmist_decision_path VALUES (2, 2, 2, 1);
INSERT INTO chemmist_decision_path VALUES (3, 3, 2, 1);
INSERT INTO chemmist_decision_path VALUES (4, 4, 3, 1);
INSERT INTO chemmist_decision_path VALUES (5, 5, 3, 1);
INSERT INTO chemmist_decision_path VALUES (6, 6, 3, 1);
INSERT INTO chemmist_decision_path VALUES (7, 7, 5, 1);
INSERT INTO chemmist_decision_path VALUES (8, 8, 5, 1);
INSERT INTO chemmist_decision_path VALUES (9, 9, 5, 1);
INSERT INTO chemmist_decision_path VALUES (10, 10, NULL, 1);
INSERT INTO chemmist_decision_path VALUES (11, 11, NULL, 1);
INSERT INTO chemmist_decision_path VALUES (12, 12, NULL, 1);
INSERT INTO chemmist_decision_path VALUES (13, 13, 6, 1);
INSERT INTO chemmist_decision_path VALUES (14, 14, 6, 1);
INSERT INTO chemmist_decision_path VALUES (15, 15, 6, 1);
INSERT INTO chemmist_decision_path VALUES (16, 16, 7, 1);
INSERT INTO chemmist_decision_path VALUES (17, 17, 7, 1);
INSERT INTO chemmist_decision_path VALUES (18, 18, 7, 1);
INSERT INTO chemmist_decision_path VALUES (19, 19, 8, 1);
INSERT INTO chemmist_decision_path VALUES (20, 20, 8, 1);
INSERT INTO chemmist_decision_path VALUES (21, 21, 8, 1);
INSERT INTO chemmist_decision_path VALUES (22, 22, 4, 1);
INSERT INTO chemmist_decision_path VALUES (23, 22, NULL, 2);
INSERT INTO chemmist_decision_path VALUES (24, 23, 4, 1);
INSERT INTO chemmist_decision_path VALUES (25, 23, NULL, 2);
INSERT INTO chemmist_decision_path VALUES (26, 24, 4, 1);
INSERT INTO chemmist_decision_path VALUES (27, 24, NULL, 2);

INSERT INTO chemmist_decision_test VALUES (22, 1, 1);
INSERT INTO chemmist_decision_test VALUES (24, 1, 1);
INSERT INTO chemmist_decision_test VALUES (26, 1, 1);

INSERT INTO chemmist_syndrome VALUES (1, 'Knockdown', NULL, 'bloodagents.htm', 10);
INSERT INTO chemmist_syndrome VALUES (2, 'Nerve agent / pesticide', NULL, 'nerveagents.htm', 20);
INSERT INTO chemmist_syndrome VALUES (3, 'Solvent / anesthetic / sedative', NULL, 'acutesolvent.htm', 30);
INSERT INTO chemmist_syndrome VALUES (4, 'Irritant gas', NULL, 'lungagents.htm', 40);
INSERT INTO chemmist_syndrome VALUES (5, 'Opioid', NULL, 'opioids.htm', 50);
INSERT INTO chemmist_syndrome VALUES (6, 'Anticholinergic', NULL, 'anticholinergics.htm', 60);
INSERT INTO chemmist_syndrome VALUES (7, 'Convulsant', NULL, 'convulsants.htm', 70);

INSERT INTO chemmist_rule VALUES (1, 'Pinpoint pupils', 2, 0, 90, 0, 0, 70, 0, 0, 20);
INSERT INTO chemmist_rule VALUES (2, 'Pinpoint pupils and difficult breathing', 2, 0, 100, 0, 30, 40, 0, 0, 10);
INSERT INTO chemmist_rule VALUES (3, 'Burning eyes, nose or throat', 4, 0, 0, 20, 80, 0, 0, 0, 50);
INSERT INTO chemmist_rule VALUES (4, 'Unconscious, normal breathing', 1, 60, 0, 50, 0, 40, 0, 0, 40);
INSERT INTO chemmist_rule_answer VALUES (1, 8);
INSERT INTO chemmist_rule_answer VALUES (2, 5);
INSERT INTO chemmist_rule_answer VALUES (2, 8);
INSERT INTO chemmist_rule_answer VALUES (3, 10);
INSERT INTO chemmist_rule_answer VALUES (4, 2);
INSERT INTO chemmist_rule_answer VALUES (4, 4);

INSERT INTO chemmist_sector_x_break VALUES (1, 30, 1.0);
INSERT INTO chemmist_sector_x_break VALUES (2, 60, 0.5);
INSERT INTO chemmist_sector_x_break VALUES (3, 101, 0.1);

-- Flow charts: a chart is found by the tag its tool row passes as argument.
CREATE TABLE flow_chart (
    flow_chart_id INTEGER PRIMARY KEY,
    tag TEXT NOT NULL UNIQUE,
    title TEXT NOT NULL,
    description TEXT NOT NULL,
    starting_flow_decision_id INTEGER NOT NULL,
    preview_image BLOB NOT NULL);

CREATE TABLE flow_decision (
    flow_decision_id INTEGER PRIMARY KEY,
    flow_chart_id INTEGER NOT NULL,
    description TEXT NOT NULL,
    history_desc TEXT,
    history_desc_no_html TEXT);

-- A decision without answers ends the chart.
CREATE TABLE flow_answer (
    flow_answer_id INTEGER PRIMARY KEY,
    flow_decision_id INTEGER NOT NULL,
    description TEXT NOT NULL,
    dest_flow_decision_id INTEGER NOT NULL,
    display_order INTEGER NOT NULL);

INSERT INTO flow_chart VALUES (1, 'START', 'START Adult Triage', '<p>Sort adult casualties by walking, breathing and breathing rate.</p>', 1,
    X'89504E470D0A1A0A0000000D49484452000000280000001E0802000000D1BFCB8A0000002B4944415478DAEDCD310D00000803B0F9C02192508B0C389AF46FBAE644C462B1582C168BC562B158FC375E6A4B419CA9D94D690000000049454E44AE426082');
INSERT INTO flow_decision VALUES (1, 1, '<p>Can the person walk?</p>', '<b>Walking?</b>', 'Walking?');
INSERT INTO flow_decision VALUES (2, 1, '<p><b>MINOR</b> (green): send to the minor treatment area.</p>', '<b>Minor</b>', 'Minor');
INSERT INTO flow_decision VALUES (3, 1, '<p>Is the person breathing?</p>', '<b>Breathing?</b>', 'Breathing?');
INSERT INTO flow_decision VALUES (4, 1, '<p>Open the airway. Is the person breathing now?</p>', '<b>Breathing after airway opened?</b>', 'Breathing after airway opened?');
INSERT INTO flow_decision VALUES (5, 1, '<p>Is the breathing rate over 30 per minute?</p>', '<b>Rate over 30?</b>', 'Rate over 30?');
INSERT INTO flow_decision VALUES (6, 1, '<p><b>IMMEDIATE</b> (red).</p>', '<b>Immediate</b>', 'Immediate');
INSERT INTO flow_decision VALUES (7, 1, '<p><b>EXPECTANT</b> (black).</p>', '<b>Expectant</b>', 'Expectant');
INSERT INTO flow_decision VALUES (8, 1, '<p><b>DELAYED</b> (yellow).</p>', '<b>Delayed</b>', 'Delayed');
INSERT INTO flow_answer VALUES (1, 1, 'Yes', 2, 1);
INSERT INTO flow_answer VALUES (2, 1, 'No', 3, 2);
INSERT INTO flow_answer VALUES (3, 3, 'Yes', 5, 1);
INSERT INTO flow_answer VALUES (4, 3, 'No', 4, 2);
INSERT INTO flow_answer VALUES (5, 4, 'Yes', 6, 1);
INSERT INTO flow_answer VALUES (6, 4, 'No', 7, 2);
INSERT INTO flow_answer VALUES (7, 5, 'Yes', 6, 1);
INSERT INTO flow_answer VALUES (8, 5, 'No', 8, 2);

-- Radiation units: destination = source x conversion_factor (x quality factor where used).
CREATE TABLE radiation_unit_type (
    radiation_unit_type_id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    display_order INTEGER NOT NULL);

CREATE TABLE radiation_unit (
    radiation_unit_id INTEGER PRIMARY KEY,
    radiation_unit_type_id INTEGER NOT NULL,
    name TEXT NOT NULL,
    abbreviation TEXT NOT NULL,
    display_order INTEGER NOT NULL);

-- Multiple ids start at 1; 0 is the unprefixed unit.
CREATE TABLE radiation_unit_multiple (
    radiation_unit_multiple_id INTEGER PRIMARY KEY,
    prefix TEXT NOT NULL,
    abbreviation TEXT NOT NULL,
    value REAL NOT NULL);

CREATE TABLE radiation_unit_radiation_unit_multiple (
    radiation_unit_id INTEGER NOT NULL,
    radiation_unit_multiple_id INTEGER NOT NULL);

CREATE TABLE radiation_unit_conversion (
    radiation_unit_conversion_id INTEGER PRIMARY KEY,
    source_radiation_unit_id INTEGER NOT NULL,
    destination_radiation_unit_id INTEGER NOT NULL,
    conversion_factor REAL NOT NULL,
    use_quality_factor INTEGER NOT NULL DEFAULT 0);

CREATE TABLE radiation_quality_factor (
    radiation_quality_factor_id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    value INTEGER NOT NULL,
    display_order INTEGER NOT NULL);

INSERT INTO radiation_unit_type VALUES (1, 'Activity', 1);
INSERT INTO radiation_unit_type VALUES (2, 'Absorbed dose', 2);
INSERT INTO radiation_unit_type VALUES (3, 'Dose equivalent', 3);
INSERT INTO radiation_unit_type VALUES (4, 'Exposure', 4);
INSERT INTO radiation_unit VALUES (1, 1, 'curie', 'Ci', 1);
INSERT INTO radiation_unit VALUES (2, 1, 'becquerel', 'Bq', 2);
INSERT INTO radiation_unit VALUES (3, 2, 'gray', 'Gy', 1);
INSERT INTO radiation_unit VALUES (4, 2, 'rad', 'rad', 2);
INSERT INTO radiation_unit VALUES (5, 3, 'sievert', 'Sv', 1);
INSERT INTO radiation_unit VALUES (6, 3, 'rem', 'rem', 2);
INSERT INTO radiation_unit VALUES (7, 4, 'roentgen', 'R', 1);
INSERT INTO radiation_unit VALUES (8, 4, 'coulomb per kilogram', 'C/kg', 2);
INSERT INTO radiation_unit_multiple VALUES (1, 'giga', 'G', 1e9);
INSERT INTO radiation_unit_multiple VALUES (2, 'mega', 'M', 1e6);
INSERT INTO radiation_unit_multiple VALUES (3, 'kilo', 'k', 1e3);
INSERT INTO radiation_unit_multiple VALUES (4, 'milli', 'm', 1e-3);
INSERT INTO radiation_unit_multiple VALUES (5, 'micro', 'µ', 1e-6);
INSERT INTO radiation_unit_radiation_unit_multiple VALUES (1, 4);
INSERT INTO radiation_unit_radiation_unit_multiple VALUES (1, 5);
INSERT INTO radiation_unit_radiation_unit_multiple VALUES (2, 1);
INSERT INTO radiation_unit_radiation_unit_multiple VALUES (2, 2);
INSERT INTO radiation_unit_radiation_unit_multiple VALUES (2, 3);
INSERT INTO radiation_unit_radiation_unit_multiple VALUES (3, 4);
INSERT INTO radiation_unit_radiation_unit_multiple VALUES (4, 4);
INSERT INTO radiation_unit_radiation_unit_multiple VALUES (5, 4);
INSERT INTO radiation_unit_radiation_unit_multiple VALUES (5, 5);
INSERT INTO radiation_unit_radiation_unit_multiple VALUES (6, 4);
INSERT INTO radiation_unit_radiation_unit_multiple VALUES (7, 4);
INSERT INTO radiation_unit_conversion VALUES (1, 1, 2, 3.7e10, 0);
INSERT INTO radiation_unit_conversion VALUES (2, 3, 4, 100, 0);
INSERT INTO radiation_unit_conversion VALUES (3, 5, 6, 100, 0);
INSERT INTO radiation_unit_conversion VALUES (4, 7, 8, 2.58e-4, 0);
INSERT INTO radiation_unit_conversion VALUES (5, 3, 5, 1, 1);
INSERT INTO radiation_quality_factor VALUES (1, 'X-ray, gamma, beta', 1, 1);
INSERT INTO radiation_quality_factor VALUES (2, 'Neutron', 10, 2);
INSERT INTO radiation_quality_factor VALUES (3, 'Alpha', 20, 3);

-- ASPIRE. The regression rows are read by position: id (1 metal, 2 skin, 3 clothing, 4 default),
-- material, bottom, top, log EC50, hill slope.
CREATE TABLE aspire_logistic_regression (
    aspire_logistic_regression_id INTEGER PRIMARY KEY,
    material TEXT NOT NULL,
    bottom REAL NOT NULL,
    top REAL NOT NULL,
    log_ec50 REAL NOT NULL,
    hill_slope REAL NOT NULL);

-- Volatility (HTV) of the shared sample substances, on the slider scale 19 to 80.
CREATE TABLE aspire_substance (
    aspire_substance_id INTEGER PRIMARY KEY,
    substance_id INTEGER NOT NULL,
    htv_value REAL NOT NULL);

CREATE TABLE aspire_slider_marker (
    aspire_slider_marker_id INTEGER PRIMARY KEY,
    substance_name TEXT NOT NULL,
    htv_value REAL NOT NULL);

CREATE TABLE aspire_primary_action (
    aspire_primary_action_id INTEGER PRIMARY KEY,
    title TEXT NOT NULL,
    key_message TEXT,
    display_order INTEGER NOT NULL);

-- icon_resource_name is an image under assets/images.
CREATE TABLE aspire_critical_aspect (
    aspire_critical_aspect_id INTEGER PRIMARY KEY,
    aspire_primary_action_id INTEGER NOT NULL,
    title TEXT NOT NULL,
    icon_resource_name TEXT NOT NULL,
    display_order INTEGER NOT NULL);

CREATE TABLE aspire_line_item (
    aspire_line_item_id INTEGER PRIMARY KEY,
    aspire_primary_action_id INTEGER NOT NULL,
    line_type TEXT NOT NULL,
    text TEXT NOT NULL,
    display_order INTEGER NOT NULL);

CREATE TABLE aspire_line_item_note (
    aspire_line_item_id INTEGER NOT NULL,
    note TEXT NOT NULL,
    display_order INTEGER NOT NULL);

INSERT INTO aspire_logistic_regression VALUES (1, 'Metal', 0.001, 0.1, 1.6, 4);
INSERT INTO aspire_logistic_regression VALUES (2, 'Skin', 0.0005, 0.05, 1.7, 4);
INSERT INTO aspire_logistic_regression VALUES (3, 'Clothing', 0.0008, 0.08, 1.65, 4);
INSERT INTO aspire_logistic_regression VALUES (4, 'Default', 0.0005, 0.05, 1.7, 4);

INSERT INTO aspire_substance VALUES (1, 1, 78);
INSERT INTO aspire_substance VALUES (2, 3, 60);
INSERT INTO aspire_substance VALUES (3, 6, 40);

INSERT INTO aspire_slider_marker VALUES (1, 'Mustard agent', 24);
INSERT INTO aspire_slider_marker VALUES (2, 'Sarin', 40);
INSERT INTO aspire_slider_marker VALUES (3, 'Benzene', 60);
INSERT INTO aspire_slider_marker VALUES (4, 'Chlorine', 78);

-- The first two actions are the overall actions, the rest primary ones (clothing third, skin fourth).
INSERT INTO aspire_primary_action VALUES (1, 'Leave the hazard area', '<p>Move people upwind and away from the source.</p>', 1);
INSERT INTO aspire_primary_action VALUES (2, 'Communicate', '<p>Tell people what is happening and what to do.</p>', 2);
INSERT INTO aspire_primary_action VALUES (3, 'Remove clothing', '<p>Removing outer clothing removes most of the contamination.</p>', 3);
INSERT INTO aspire_primary_action VALUES (4, 'Decontaminate the skin', '<p>Start skin decontamination as soon as possible.</p>', 4);
INSERT INTO aspire_critical_aspect VALUES (1, 3, 'Act quickly', 'aspire_time.png', 1);
INSERT INTO aspire_critical_aspect VALUES (2, 4, 'Act quickly', 'aspire_time.png', 1);
INSERT INTO aspire_critical_aspect VALUES (3, 4, 'Use plenty of water', 'aspire_water.png', 2);
INSERT INTO aspire_line_item VALUES (1, 1, 'main', 'Leave the area on foot where possible.', 1);
INSERT INTO aspire_line_item VALUES (2, 2, 'main', 'Give short, clear instructions.', 1);
INSERT INTO aspire_line_item VALUES (3, 3, 'main', 'Remove clothing from top to bottom.', 1);
INSERT INTO aspire_line_item VALUES (4, 3, 'sub', 'Bag the clothing.', 2);
INSERT INTO aspire_line_item VALUES (5, 4, 'main', 'Blot and rub the skin dry, then rinse.', 1);
INSERT INTO aspire_line_item_note VALUES (3, 'Avoid pulling clothing over the head.', 1);
INSERT INTO aspire_line_item_note VALUES (5, 'Dry decontamination first removes most liquid.', 1);
INSERT INTO aspire_line_item_note VALUES (5, 'Rinse with warm water where available.', 2);

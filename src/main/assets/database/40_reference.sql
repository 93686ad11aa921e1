-- Reference material: topic types, topics (a tree per type), documents with HTML content and the
-- images of documents. Ids repeat per locale; english (1) is the base locale.
CREATE TABLE reference_topic_type (
    reference_topic_type_id INTEGER NOT NULL,
    name TEXT NOT NULL,
    title TEXT NOT NULL,
    locale_id INTEGER NOT NULL,
    PRIMARY KEY (reference_topic_type_id, locale_id));

CREATE TABLE reference_document (
    reference_document_id INTEGER NOT NULL,
    file_name TEXT NOT NULL,
    reference_topic_type_id INTEGER NOT NULL,
    title TEXT NOT NULL,
    oid TEXT NOT NULL,
    locale_id INTEGER NOT NULL,
    content TEXT NOT NULL,
    PRIMARY KEY (reference_document_id, locale_id));

-- Root topics have no parent (NULL). What's New topics are ordered by date, newest first.
CREATE TABLE reference_topic (
    reference_topic_id INTEGER NOT NULL,
    title TEXT,
    reference_topic_type_id INTEGER NOT NULL,
    reference_document_id INTEGER,
    oid TEXT,
    display_with_children INTEGER NOT NULL DEFAULT 0,
    parent_reference_topic_id INTEGER,
    icon_resource_name TEXT,
    locale_id INTEGER NOT NULL,
    display_order INTEGER NOT NULL DEFAULT 0,
    date TEXT,
    PRIMARY KEY (reference_topic_id, locale_id));

CREATE TABLE reference_document_image (
    reference_document_image_id INTEGER NOT NULL,
    reference_document_id INTEGER NOT NULL,
    file_name TEXT NOT NULL,
    image BLOB NOT NULL,
    locale_id INTEGER NOT NULL,
    PRIMARY KEY (reference_document_image_id, locale_id));

INSERT INTO reference_topic_type VALUES (1, 'reference', 'Reference Library', 1);
INSERT INTO reference_topic_type VALUES (2, 'app_whats_new', 'What''s New', 1);
INSERT INTO reference_topic_type VALUES (3, 'ERG', 'ERG Help', 1);
INSERT INTO reference_topic_type VALUES (4, 'erg_whats_new', 'ERG What''s New', 1);
INSERT INTO reference_topic_type VALUES (5, 'chemm', 'CHEMM', 1);

-- Reference library
INSERT INTO reference_document VALUES (1, 'decon_basics.htm', 1, 'Decontamination Basics', 'rd1', 1,
 '<h2>Decontamination Basics</h2><p><img src="decon.png" alt="decon zone"/> Remove clothing, then rinse skin with plenty of water.</p><p><a href="wiser://tool?toolId=40">Radiation dose estimator</a> | <a href="refEngine://ref?topicType=reference&amp;fileName=triage.htm">Mass casualty triage</a> | <a href="https://www.example.org/decon">More on the web</a></p>');
INSERT INTO reference_document VALUES (2, 'triage.htm', 1, 'Mass Casualty Triage', 'rd2', 1,
 '<h2>Mass Casualty Triage</h2><p>Sort patients by the care they need first.</p>');
INSERT INTO reference_document VALUES (3, 'fire_explosion.htm', 1, 'Fires and Explosions', 'rd3', 1,
 '<h2>Fires and Explosions</h2><p>Distances for a <a href="refEngine://ref?topicType=ERG&amp;fileName=erg_bleve.html">BLEVE</a> and for a <a href="refEngine://ref?topicType=ERG&amp;fileName=erg_ied.html">bomb threat</a>.</p>');
INSERT INTO reference_document_image VALUES (1, 1, 'decon.png', X'89504E470D0A1A0A0000000D49484452000000080000000808020000004B6D29DC000000104944415478DA636098D6811D0D2D0900CE5D4781E37A5CE30000000049454E44AE426082', 1);

INSERT INTO reference_topic VALUES (6, 'Reference Library', 1, NULL, 'rt6', 0, NULL, NULL, 1, 1, NULL);
INSERT INTO reference_topic VALUES (1, 'Emergency Care', 1, NULL, 'rt1', 0, 6, NULL, 1, 1, NULL);
INSERT INTO reference_topic VALUES (2, 'Decontamination Basics', 1, 1, 'rt2', 0, 1, NULL, 1, 1, NULL);
INSERT INTO reference_topic VALUES (3, 'Triage', 1, NULL, 'rt3', 0, 1, NULL, 1, 2, NULL);
INSERT INTO reference_topic VALUES (4, 'Mass Casualty Triage', 1, 2, 'rt4', 0, 3, NULL, 1, 1, NULL);
INSERT INTO reference_topic VALUES (5, 'Fires and Explosions', 1, 3, 'rt5', 0, 6, NULL, 1, 2, NULL);

-- What's New
INSERT INTO reference_document VALUES (10, 'whats_new_library.htm', 2, 'New Reference Library', 'rd10', 1,
 '<h2>New Reference Library</h2><p>Read about emergency care in the <a href="wiser://tool?toolId=90">reference library</a>.</p>');
INSERT INTO reference_document VALUES (11, 'whats_new_data.htm', 2, 'Updated Chemical Data', 'rd11', 1,
 '<h2>Updated Chemical Data</h2><p>Properties of several chemicals were revised.</p>');
INSERT INTO reference_topic VALUES (10, NULL, 2, 10, 'rt10', 0, NULL, NULL, 1, 0, '2024-05-01');
INSERT INTO reference_topic VALUES (11, NULL, 2, 11, 'rt11', 0, NULL, NULL, 1, 0, '2024-03-15');

-- ERG help documents (ErgRefHelpDocuments finds them by file name under the type 'ERG')
INSERT INTO reference_document VALUES (20, 'erg_user_guide.html', 3, 'How to Use the Guidebook', 'rd20', 1, '<h2>How to Use the Guidebook</h2><p>Find the material, then its guide page.</p>');
INSERT INTO reference_document VALUES (21, 'erg_placards.html', 3, 'Placards', 'rd21', 1, '<h2>Placards</h2><p>Placards show the hazard class of a load.</p>');
INSERT INTO reference_document VALUES (22, 'erg_rail_cars.html', 3, 'Rail Cars', 'rd22', 1, '<h2>Rail Cars</h2><p>The shape of a rail car hints at its load.</p>');
INSERT INTO reference_document VALUES (23, 'erg_road_trailers.html', 3, 'Road Trailers', 'rd23', 1, '<h2>Road Trailers</h2><p>The shape of a trailer hints at its load.</p>');
INSERT INTO reference_document VALUES (24, 'erg_bleve.html', 3, 'BLEVE Safety Table', 'rd24', 1, '<h2>BLEVE Safety Table</h2><p>Distances for propane tanks in a fire.</p>');
INSERT INTO reference_document VALUES (25, 'erg_ied.html', 3, 'Bomb Threat Stand-off Distances', 'rd25', 1, '<h2>Bomb Threat Stand-off Distances</h2><p>Evacuation distances by threat.</p>');
INSERT INTO reference_document VALUES (26, 'erg_bleve_safety_precautions.html', 3, 'BLEVE Safety Precautions', 'rd26', 1, '<h2>BLEVE Safety Precautions</h2><p>Keep back; cool the tank with unmanned streams.</p>');
INSERT INTO reference_document VALUES (27, 'erg_prot_distance.html', 3, 'Protective Distances', 'rd27', 1, '<h2>Protective Distances</h2><p>Isolate the spill, then protect people downwind.</p>');
INSERT INTO reference_topic VALUES (20, 'Protective Distances', 3, 27, 'rt20', 0, NULL, NULL, 1, 1, NULL);

-- CHEMM documents: the reference documents of the CHEMM-IST syndromes (chemmist_syndrome.reference_doc)
INSERT INTO reference_document VALUES (40, 'bloodagents.htm', 5, 'Knockdown Agents', 'rd40', 1, '<h2>Knockdown Agents</h2><p>Sudden collapse soon after exposure.</p>');
INSERT INTO reference_document VALUES (41, 'nerveagents.htm', 5, 'Nerve Agents and Pesticides', 'rd41', 1, '<h2>Nerve Agents and Pesticides</h2><p>Pinpoint pupils, secretions, twitching.</p>');
INSERT INTO reference_document VALUES (42, 'acutesolvent.htm', 5, 'Solvents, Anesthetics, Sedatives', 'rd42', 1, '<h2>Solvents, Anesthetics, Sedatives</h2><p>Drowsiness and confusion.</p>');
INSERT INTO reference_document VALUES (43, 'lungagents.htm', 5, 'Irritant Gases', 'rd43', 1, '<h2>Irritant Gases</h2><p>Burning eyes, cough, shortness of breath.</p>');
INSERT INTO reference_document VALUES (44, 'opioids.htm', 5, 'Opioids', 'rd44', 1, '<h2>Opioids</h2><p>Slow breathing and small pupils.</p>');
INSERT INTO reference_document VALUES (45, 'anticholinergics.htm', 5, 'Anticholinergics', 'rd45', 1, '<h2>Anticholinergics</h2><p>Hot, dry, flushed skin and agitation.</p>');
INSERT INTO reference_document VALUES (46, 'convulsants.htm', 5, 'Convulsants', 'rd46', 1, '<h2>Convulsants</h2><p>Seizures without other signs.</p>');

-- The reference library as a tool (Tools list: Reference, Reference Library)
INSERT INTO tool_info VALUES (90, 'gov.nih.nlm.wiser.guiLayer.tools.referenceViewer.WiserReferenceViewer', '<ref TopicType="reference" TopicTitle="Reference Library"/>', 0);
INSERT INTO tool_item VALUES (90, 'Reference', 'Reference', 'books', 0, 0, 3);
INSERT INTO tool_item VALUES (91, 'Reference Library', 'Library', 'books', 90, 90, 1);

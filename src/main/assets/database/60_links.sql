-- A second English name for the French Benzène (UN 1114, guide 130), so that a link naming
-- Benzène asks which English material to open.
INSERT INTO erg_material VALUES (9, 1, 'Benzol', 130, 0, 'C6H6', 1114, 0, 0, 0);

-- My Collections database, created on first use by AMDB.
-- Statements are separated by semicolons, so comments hold none.

-- collection folders: parent_group_id 0 is the top level
CREATE TABLE IF NOT EXISTS my_group (
	group_id INTEGER PRIMARY KEY AUTOINCREMENT,
	parent_group_id INTEGER NOT NULL DEFAULT 0,
	group_name TEXT NOT NULL,
	media_type TEXT NOT NULL,
	sort_no INTEGER NOT NULL DEFAULT 0,
	UNIQUE (media_type, parent_group_id, group_name)
);

-- media files: my_group holds the ids of the folders the file is in, comma separated
CREATE TABLE IF NOT EXISTS movie_file (
	file_id INTEGER PRIMARY KEY AUTOINCREMENT,
	media_type TEXT NOT NULL,
	file_path TEXT NOT NULL,
	file_name TEXT NOT NULL,
	my_group TEXT NOT NULL DEFAULT '',
	actor TEXT NOT NULL DEFAULT '',
	studio TEXT NOT NULL DEFAULT '',
	category TEXT NOT NULL DEFAULT '',
	tag TEXT NOT NULL DEFAULT '',
	part_no TEXT NOT NULL DEFAULT '',
	fav INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS actor (
	actor_id INTEGER PRIMARY KEY AUTOINCREMENT,
	actor_name TEXT NOT NULL UNIQUE
);

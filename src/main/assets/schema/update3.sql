create table tv_channel (id text primary key, mainframe_code text, dev_id integer, name text, channel text, icon text, sort integer);

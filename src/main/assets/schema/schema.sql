create table area (mainframe_code text, area_id integer, floor integer, area_name text, area_pic text);
create table device (mainframe_code text, device_id integer, area_id integer, type integer, sub_type integer, device_des text);
create table ability (mainframe_code text, device_id integer, attribute text, keyword text, type text, sigtype text, interval text);
create table scene (mainframe_code text, area_id integer, scene_id integer, name text, pic text, sort integer);
create table nvr (mainframe_code text, nvr_id integer, brand integer, nvr_name text, local_address text, local_port integer,
 internet_port integer, admin_name text, admin_password text);
create table ipc (mainframe_code text, ipc_id integer, brand integer, area_id integer, pb_flag integer, nvr_id integer, channel integer,
 ipc_name text, local_address text, local_port integer, internet_port integer, mrespath text, srespath text, admin_name text, admin_password text);
create table sensor (mainframe_code text, sensoro_sn text, area_id integer);
create table sensoro (mainframe_code text, sensoro_sn text, area_id integer);
create table alarm_record (mainframe_code text, alarm_record_id integer, alarm_type_id integer, area_id integer, alarm_time integer);
create table airfloor_ctrl (mainframe_code text, device_id integer, power text, temp integer, mode text, speed text);

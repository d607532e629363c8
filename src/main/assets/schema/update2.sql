create table tpd (id integer, mainframe_code text, area_id integer, vendor_id integer, tpd_acc_id integer, tpd_pro_id integer,
 tpd_id integer, tpd_type integer, tpd_name text, remark text, dev_addr text, dev_port text, dev_pwd text, dev_user text, tpd_no text);
create table tpd_cmd (id integer, protocol_id integer, cmd text);
create table tpd_err (id integer, protocol_id integer, err_code text, err_msg text);

-- The app's tables that the upgrade services read and write, a blank text being a single space.
create table t_dhc_billidentry (fid bigint, fbill varchar(64) default ' ', fbillnew varchar(100) default ' ');
create table t_dhc_mybilllist (fid bigint primary key, fbill varchar(64) default ' ', fbillnew varchar(100) default ' ', fbillkind bigint default 0);
create table t_dhc_billclassify (fid bigint primary key);
create table t_dhc_billaccessed (fid bigint primary key, fnumber varchar(100) default ' ', faccessedbill varchar(64) default ' ', faccessedbillnew varchar(100) default ' ');
create table t_dhc_billdatainit (fid bigint primary key, fbillid varchar(100) default ' ');
create table t_dhc_datainitrecord (fid bigint primary key, fbillid varchar(100) default ' ');

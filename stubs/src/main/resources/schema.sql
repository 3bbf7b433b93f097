-- Stand-in of the host platform: the host's own tables that the app's SQL reads and writes.
create table t_meta_mainentityinfo (fid varchar(100) primary key, fdentityid varchar(64) default ' ');
create table t_bas_assistantdata (fid bigint primary key, fcreateorgid bigint default 0);
create table t_bas_assistantdataentry (fentryid bigint primary key, fcreateorgid bigint default 0);
create table t_bd_businessitem (fid bigint primary key);
create table t_bd_businessitemreldept (fbusinesstypeid bigint);
create table t_svc_printmeta (fid varchar(64) primary key, fnumber varchar(100) default ' ');

-- Host tables: users and message channels (form stand-in).
CREATE TABLE IF NOT EXISTS t_bos_user (fid BIGINT PRIMARY KEY, fname VARCHAR(2000), fmasterid BIGINT);
CREATE TABLE IF NOT EXISTS t_msg_channel (fid BIGINT PRIMARY KEY, fnumber VARCHAR(100), fname VARCHAR(2000), fenable BOOLEAN DEFAULT FALSE);

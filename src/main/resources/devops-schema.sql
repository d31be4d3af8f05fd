-- Tables of the workflow devops module: entity x is table t_x, field f is column ff, the id is fid.
CREATE TABLE IF NOT EXISTS t_wf_alarmrule (
    fid BIGINT PRIMARY KEY,
    fnumber VARCHAR(100),
    fname VARCHAR(2000),
    falarmscene VARCHAR(100),
    fchannel VARCHAR(500),
    fchannelname VARCHAR(2000),
    freceiver_show VARCHAR(2000),
    ftimes_show VARCHAR(50),
    finterval_show VARCHAR(50),
    ftimes INT DEFAULT 0,
    finterval INT DEFAULT 0,
    freceivername VARCHAR(4000),
    freceiver_real VARCHAR(500),
    fenable BOOLEAN DEFAULT FALSE,
    fsendlog VARCHAR(100),
    fconfig VARCHAR(4000),
    fcommonf7 VARCHAR(2000),
    fcreator BIGINT,
    fcreatedate TIMESTAMP,
    fmodifydate TIMESTAMP,
    fappnumber VARCHAR(50)
);

CREATE TABLE IF NOT EXISTS t_wf_alarmmsgsendlog (
    fid BIGINT PRIMARY KEY,
    falarmscene VARCHAR(100),
    fchannel VARCHAR(500),
    fchannelname VARCHAR(2000),
    ftimes INT DEFAULT 0,
    freceiver VARCHAR(4000),
    ftitle VARCHAR(4000),
    fcontent VARCHAR(20000),
    fstate VARCHAR(50),
    fmessageids VARCHAR(255),
    fmessageids_tag VARCHAR,
    fmonitorid BIGINT,
    falarmruleid BIGINT,
    fgroup VARCHAR(200),
    fcreatedate TIMESTAMP,
    fmodifydate TIMESTAMP,
    fappnumber VARCHAR(50)
);

CREATE TABLE IF NOT EXISTS t_wf_devopsindicator (
    fid BIGINT PRIMARY KEY,
    fnumber VARCHAR(100),
    fdimvalue VARCHAR(500),
    fdimdisplayvalue VARCHAR(2000),
    fcount BIGINT DEFAULT 0,
    fcreatedate TIMESTAMP,
    fparam VARCHAR(20000),
    fsendtimes INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS t_wf_evtinstancecollect (
    fid BIGINT PRIMARY KEY,
    fnumber VARCHAR(100),
    feventid BIGINT,
    fsubscriptionid BIGINT,
    fserviceid BIGINT,
    ftotal INT DEFAULT 0,
    fcreatedate TIMESTAMP,
    fmodifydate TIMESTAMP,
    fcompletedduration BIGINT DEFAULT 0,
    fcompletedtotal INT DEFAULT 0,
    fsubfullduration BIGINT DEFAULT 0,
    ferroredtotal INT DEFAULT 0,
    fovertimeconfig VARCHAR(2000)
);

CREATE TABLE IF NOT EXISTS t_wf_pluginprocinfo (
    fid BIGINT PRIMARY KEY,
    fpluginno VARCHAR(500),
    fplugintype VARCHAR(50),
    freferenceinfo VARCHAR(2000)
);

-- Host platform tables the stand-ins use: entity x is table t_x, field f is column ff, the id is fid.

-- Message center: the messages sent.
CREATE TABLE IF NOT EXISTS t_msg_message (
    fid BIGINT PRIMARY KEY,
    ftitle VARCHAR(4000),
    fcontent VARCHAR(20000),
    fchannels VARCHAR(500),
    freceivers VARCHAR(4000),
    ftag VARCHAR(2000),
    fcreatedate TIMESTAMP
);

-- Workflow engine: running executions, process instance history and activity history.
CREATE TABLE IF NOT EXISTS t_wf_execution (
    fid BIGINT PRIMARY KEY,
    fprocessinstanceid BIGINT
);
CREATE TABLE IF NOT EXISTS t_wf_hiprocinst (
    fid BIGINT PRIMARY KEY,
    fcreatedate TIMESTAMP,
    fendtime TIMESTAMP,
    fduration BIGINT,
    frealduration BIGINT
);
CREATE TABLE IF NOT EXISTS t_wf_hiactinst (
    fid BIGINT PRIMARY KEY,
    fprocessinstanceid BIGINT,
    fexecutionid BIGINT,
    factivityid VARCHAR(100),
    fstarttime TIMESTAMP,
    fendtime TIMESTAMP
);

-- Business-event engine: its jobs, and the names of its events, subscriptions and services.
CREATE TABLE IF NOT EXISTS t_evt_job (
    fid BIGINT PRIMARY KEY,
    fstate VARCHAR(50),
    fserviceid BIGINT,
    frootjobid BIGINT,
    fcreatedate TIMESTAMP
);

CREATE TABLE IF NOT EXISTS t_evt_event (
    fid BIGINT PRIMARY KEY,
    fname VARCHAR(2000)
);

CREATE TABLE IF NOT EXISTS t_evt_subscription (
    fid BIGINT PRIMARY KEY,
    fname VARCHAR(2000)
);

CREATE TABLE IF NOT EXISTS t_evt_service (
    fid BIGINT PRIMARY KEY,
    fname VARCHAR(2000)
);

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

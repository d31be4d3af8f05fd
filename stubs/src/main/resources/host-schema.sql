-- Host platform tables the stand-ins use: entity x is table t_x, field f is column ff, the id is fid.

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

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

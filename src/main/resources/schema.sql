CREATE TABLE IF NOT EXISTS t_base_config (
    id VARCHAR(64) PRIMARY KEY,
    colnmrowindex VARCHAR(10),
    datastartrowindex VARCHAR(10),
    datastartcolindex VARCHAR(10),
    intervallargestemptylines VARCHAR(10),
    targetdatasourceid VARCHAR(500),
    aftersql VARCHAR(2000)
);
CREATE TABLE IF NOT EXISTS t_import_config (
    configid VARCHAR(64),
    sourcefieldnm VARCHAR(200),
    targetfieldnm VARCHAR(200)
);
CREATE TABLE IF NOT EXISTS t_msg_info (
    ID VARCHAR(64) PRIMARY KEY,
    TASKID VARCHAR(64),
    EMSG VARCHAR(2000),
    SHEETNM VARCHAR(200),
    TIME VARCHAR(30)
);

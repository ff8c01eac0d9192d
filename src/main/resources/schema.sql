-- The table of maps that MapDAO reads and writes. Data is a base64 serialized map, Pubkey the
-- base64 body of a PEM public key.
CREATE TABLE IF NOT EXISTS Map (
    Name VARCHAR(50) PRIMARY KEY,
    Data MEDIUMTEXT NOT NULL,
    Pubkey TEXT NOT NULL,
    Signature TEXT NOT NULL
);

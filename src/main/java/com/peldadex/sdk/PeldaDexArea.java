package com.peldadex.sdk;

/** Where the game runs: China, worldwide (the server says where), or a fixed region. */
public enum PeldaDexArea {
    CN,
    GLOBAL,
    IN,
    SG,
    RU,
    EU,
    US
}

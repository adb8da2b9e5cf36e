package com.zensavex.game.and.exilium.resources;

public final class R {
    private R() {}
}

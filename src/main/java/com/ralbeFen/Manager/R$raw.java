package com.ralbeFen.Manager;

public final class R$raw {
   private R$raw() {
   }
}

package com.ralbeFen.Manager;

public final class R$animator {
   private R$animator() {
   }
}

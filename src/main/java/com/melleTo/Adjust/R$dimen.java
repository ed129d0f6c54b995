package com.melleTo.Adjust;

public final class R$dimen {
   private R$dimen() {
   }
}

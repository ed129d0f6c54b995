package com.melleTo.Adjust;

public final class R$animator {
   private R$animator() {
   }
}

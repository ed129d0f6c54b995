package com.melleTo.Adjust;

public final class R$raw {
   private R$raw() {
   }
}

package com.melleTo.Adjust;

public final class R$xml {
   private R$xml() {
   }
}

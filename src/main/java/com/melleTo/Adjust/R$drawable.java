package com.melleTo.Adjust;

public final class R$drawable {
   private R$drawable() {
   }
}

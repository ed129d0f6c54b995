package com.melleTo.Adjust;

public final class R$color {
   private R$color() {
   }
}

package com.melleTo.Adjust;

public final class R$layout {
   private R$layout() {
   }
}

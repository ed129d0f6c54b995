package com.melleTo.Adjust;

public final class R$style {
   private R$style() {
   }
}

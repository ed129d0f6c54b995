package com.melleTo.Adjust;

public final class R$styleable {
   private R$styleable() {
   }
}

package com.melleTo.Adjust;

public final class R$interpolator {
   private R$interpolator() {
   }
}

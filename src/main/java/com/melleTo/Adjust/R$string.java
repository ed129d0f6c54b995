package com.melleTo.Adjust;

public final class R$string {
   private R$string() {
   }
}

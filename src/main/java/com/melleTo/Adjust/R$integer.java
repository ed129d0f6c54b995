package com.melleTo.Adjust;

public final class R$integer {
   private R$integer() {
   }
}

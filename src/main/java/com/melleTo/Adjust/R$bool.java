package com.melleTo.Adjust;

public final class R$bool {
   private R$bool() {
   }
}

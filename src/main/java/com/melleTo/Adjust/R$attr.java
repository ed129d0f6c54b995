package com.melleTo.Adjust;

public final class R$attr {
   private R$attr() {
   }
}

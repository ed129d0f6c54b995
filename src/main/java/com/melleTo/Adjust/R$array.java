package com.melleTo.Adjust;

public final class R$array {
   private R$array() {
   }
}

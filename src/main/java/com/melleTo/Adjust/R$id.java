package com.melleTo.Adjust;

public final class R$id {
   private R$id() {
   }
}

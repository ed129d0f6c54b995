package com.ralbeFen.Manager;

public final class R$array {
   private R$array() {
   }
}

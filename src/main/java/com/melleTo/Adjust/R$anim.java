package com.melleTo.Adjust;

public final class R$anim {
   private R$anim() {
   }
}

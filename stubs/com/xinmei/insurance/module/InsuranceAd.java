// Stand-in for the maker's insurance full-screen ad: show records it in standin.AdInventory and logs it.
package com.xinmei.insurance.module;

import standin.AdInventory;

public class InsuranceAd {
  public void show() {
    AdInventory.show(this);
  }
}

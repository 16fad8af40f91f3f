/*
 * Builds a lookup table of fixed string pairs. Each key is a 64-character hexadecimal string, and
 * each value is an opaque Base64-like string. Every call to retrieve builds and returns a new
 * HashMap, so changes made to one returned map never reach later callers.
 */
package com.u.securekeys;

import java.util.HashMap;

final class ProcessedMap {
  /**
   * The map is raw-typed, so callers must cast keys and values to String themselves. A lookup for
   * any key not listed here returns null.
   */
  public static final HashMap retrieve() {
    HashMap m = new HashMap();
    // The keys are distinct, so each put adds one entry. A repeated key would silently replace the
    // earlier value.
    m.put(
        "462c21096a59d32c6bc1f779547006d9f787344a778e9eef06a78a214b4be9d7",
        "18rfq+6e/JDTlAwwwRFIR7D1Ira2tAUjuMjiut+zQ16=");
    m.put(
        "4c8b89ff9fc58b97836fa3c34d08d9926fd5ce23c76d7b3ae1dc7dbdd2b1a64a",
        "SH1RG0LwJmC/Ye/WGuSVqFC82xM/cyqcA6x23Ih7Bm1=");
    m.put(
        "c2d4b446a44ce54fab8e01150e24dd24f3d850c7c14dcfe31f6321341dd86874",
        "uAU2Kunan5SB3NsMh5attD==");
    m.put(
        "8c7ed2d9be59e21cf7cfc7da75c6c0cb7dd751f4a870f0f9236f0f35cbaf584e",
        "iT7d5WENYZUK73Uxh3aGUW==");
    m.put(
        "bc4a71180870f7945155fbb02f4b0a2e3faa2a62d6d31b7039013055ed19869a",
        "kNNsEqOQ7NS6mhuSGMsk2c==");
    m.put(
        "a4cc6bc01a927e2a78fd3bec51e865ac0d85e4daab6f988d5d33d056e125b1c3",
        "yogUX1azrXZLvnorUnxI7g==");
    m.put(
        "9af211329b2fc82e5efe906062c730082819b23fe8394bc435e0b1bf0458eb54",
        "aFeXUvjrgR5HAmBPsuZ4sR==");
    m.put(
        "74e21680eac7385ca408cb01878465fd693b37e58eb0c0c32663a2d8f15d8136",
        "8nSmQfWoiBZerqmjiO0viw==");
    m.put(
        "32755e7bde59fa0e7183e6666df52ac90497e60dc83d290720954ab430b9dcd1",
        "5ppR3RQTFc36OA91Onlg4K==");
    m.put(
        "768ab27c8727ab9f117e3262c63f23e5e7733c718e323b1414999bcf78195663",
        "mfVTzikCPJm4fthm4MqCAl==");
    m.put(
        "3c88e5bf5c57431ea9ceb57e9fa7cdf1581e6f04c3384409fe625f44561475e6",
        "tbvJgG0qFRWqqma5KULRzl==");
    m.put(
        "e95dbf55b0ecf6f17732bc00a40991553dbeed21d2c95cc90594ee1c9b8f4e05",
        "iHb3aL/sLPI/qogWo0zSNr==");
    m.put(
        "4ffdc4bd5a57873d28da374c89854bcd1126dd0ac228c22a95efd312a3e501dd",
        "GB310ZP3DM59OJoMX2KyyN==");
    m.put(
        "5962fe2f7916c787d829a1fe714dcf99fb5229bffd39140931d99808c0e02f6c",
        "08k0q9UimQZTLG3LlgXxOM==");
    m.put(
        "5e539827fb75dd1ee69f7128a5033ffc552191bf79d21216b450da9ed095b5e9",
        "nIHc0R3E3HA5PutCOVHxjf==");
    m.put(
        "8952f8463a64ff0fbede9ee47138a14c1a68ef1c4550c4b37eda8cf5c0aa68e0",
        "G0roRau3osZ0CZW/iXSA2e==");
    m.put(
        "a3c0072a87440463dd44aae2ab1a0db299b439b4ecfee50b18237324cb4dc507",
        "zOfq84OfNJxgHXGr8cq2Kb==");
    m.put(
        "942b65c638f5094abaeb75dccbf9d4e05dc2b9749865cf3be8f099cff8f58ab7",
        "JLum0YKa12MB+BYXXuSZYF==");
    m.put(
        "d74891d09314626106deb684fb3e20f40bfb9ef0b9ebedbc4429770cb470a55f",
        "FqZuDHdfne9EClI+K8mjjj==");
    // This value and the next two longer ones are split across two literals joined with +. The
    // result is one string, so the split has no effect on lookups.
    m.put(
        "e8bf8370e986e30432e8acab13b85de2bf140a096e8b620f9054f10ac4c1a6b5",
        "3hewHO/irEr4Un/EGRYNmmCyB4HIT5UF3rHkK9dnIkTaCro95xc1RhwbAD3DZ5ds7cr"
            + "uPKpsGP5q+jzGng054w2vkBonCtmaUzBno+LRpbU=");
    m.put(
        "30ee547ce476552034ce4dfd1b31a4c199832dc8df93635c1b2e9da0397a0764",
        "3hewHO/irEr4Un/EGRYNmmCyB4HIT5UF3rHkK9dnIkTaCro95xc1RhwbAD3DZ5ds/mwe"
            + "gJtnhSPXC7OqXnCc3MA1zpZfRBYywqck8r+KHJg=");
    m.put(
        "ef3e90e84dd7ae6911fffbabad48917692d67331269ccf35275fe2e22dc46990",
        "3hewHO/irEr4Un/EGRYNmmCyB4HIT5UF3rHkK9dnIkQsKOk1CMKzFwo1OuQTVkEYwqW7"
            + "9L8xIglUf8mMQkPAKQ==");
    // The returned map always holds exactly 22 entries.
    return m;
  }
}

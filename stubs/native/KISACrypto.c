/*
 * Stand-in for KISA's native KISACrypto library, which is not served anywhere.
 * SeedSecurity only loads it; the cipher itself is done by the org.kisa.SEEDCBC stand-in
 * (stubs/java), so this library is empty.
 */

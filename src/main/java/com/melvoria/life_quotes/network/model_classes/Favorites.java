package com.melvoria.life_quotes.network.model_classes;

/**
 * Body type of getFavorites.php.
 */
public class Favorites {
}

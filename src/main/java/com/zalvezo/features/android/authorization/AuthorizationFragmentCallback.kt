package com.zalvezo.features.android.authorization

import com.google.android.material.imageview.ShapeableImageView

/**
 * Callback для взаимодействия между AuthorizationFragment и активностью
 * Позволяет передавать события авторизации в активность
 */
interface AuthorizationFragmentCallback {

    /**
     * Устанавливает аватар пользователя
     * @param avatar View для отображения аватара
     * @param url URL аватара пользователя
     */
    fun setUserAvatar(avatar: ShapeableImageView?, url: String?): Unit

    /**
     * Изменяет заголовок
     * @param title Новый заголовок
     */
    fun changeTitle(title: String?): Unit

    /**
     * Вызывается при успешной авторизации пользователя
     */
    fun onAuthorized(): Unit
}
